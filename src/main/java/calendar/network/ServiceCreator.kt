/*
 * Creates Retrofit service proxies against a base URL that is chosen once, from Build.TYPE, when
 * the object initializes.
 */
package calendar.network

import android.os.Build
import android.util.Log
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ServiceCreator {

    private lateinit var baseUrl: String

    /**
     * For another build type the address comes from the setting course.server.url (a system
     * property; the tests point it at the local course server).
     */
    init {
        val type = Build.TYPE
        // The three known build types get fixed addresses; any other type is logged as an error
        // and falls through to the system property.
        when (type) {
            "user" -> baseUrl = "https://api.example/user/"
            "userdebug" -> baseUrl = "https://api-dev.example/user/"
            "eng" -> baseUrl = "https://api-dev.example/user/"
            else -> {
                Log.e("ServiceCreator", "unknown build type, type = $type")
                // Retrofit rejects a base URL without a trailing slash, so a value set in
                // course.server.url must end in "/".
                baseUrl = System.getProperty("course.server.url", "http://127.0.0.1/user/")
            }
        }
    }

    private fun createRetrofit(): Retrofit {
        // Client timeouts, in seconds
        val okHttpClientBuilder = OkHttpClient().newBuilder().apply {
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(10, TimeUnit.SECONDS)
        }
        Log.w("ServiceCreator", "create: BASE_URL:$baseUrl")
        val client = okHttpClientBuilder.build()
        val gsonFactory = GsonConverterFactory.create()
        return RetrofitHolder(baseUrl, client, gsonFactory).retrofit
    }

    /**
     * Each call builds a new OkHttpClient and Retrofit instance, so callers should create a
     * service once and keep it, as CalendarNetwork does.
     */
    fun <T> createService(service: Class<T>): T = createRetrofit().create(service)

}
