package calendar.network

import android.os.Build
import android.util.Log
import java.util.concurrent.TimeUnit
import p8.u_2
import q8.a_2
import z7.a0_2

object ServiceCreator {

    private lateinit var baseUrl: String

    /**
     * For an unrecognised build type baseUrl stays unset, and createRetrofit then throws
     * UninitializedPropertyAccessException.
     */
    init {
        val type = Build.TYPE
        when (type) {
            "user" -> baseUrl = "https://api.example/user/"
            "userdebug" -> baseUrl = "https://api-dev.example/user/"
            "eng" -> baseUrl = "https://api-dev.example/user/"
            else -> Log.e("ServiceCreator", "unknown build type, type = $type")
        }
    }

    private fun createRetrofit(): u_2 {
        // Client timeouts, in seconds
        val okHttpClientBuilder = a0_2().v().apply {
            b(30, TimeUnit.SECONDS)
            c(10, TimeUnit.SECONDS)
        }
        Log.w("ServiceCreator", "create: BASE_URL:$baseUrl")
        val client = okHttpClientBuilder.a()
        val gsonFactory = a_2.f()
        return RetrofitHolder(baseUrl, client, gsonFactory).retrofit
    }

    /**
     * Each call builds a fresh client and instance, because nothing here is cached between
     * services.
     */
    fun <T> createService(service: Class<T>): T = createRetrofit().b(service)

}
