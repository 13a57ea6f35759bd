package calendar.network

import p8.u_2
import q8.a_2
import z7.a0_2

class RetrofitHolder(url: String, client: a0_2, gsonFactory: a_2) {

    /**
     * This is built eagerly in the constructor from the three arguments, so each holder gets its
     * own instance.
     */
    val retrofit: u_2 = u_2.b_2().apply {
        b(url)
        f(client)
        a(gsonFactory)
    }.d()
}
