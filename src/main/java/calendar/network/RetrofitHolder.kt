/*
 * Builds one Retrofit instance at construction from the given base URL, HTTP client and Gson
 * converter.
 */
package calendar.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitHolder(url: String, client: OkHttpClient, gsonFactory: GsonConverterFactory) {

    val retrofit: Retrofit = Retrofit.Builder().apply {
        baseUrl(url)
        client(client)
        addConverterFactory(gsonFactory)
    }.build()
}
