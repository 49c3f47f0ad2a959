package voyo.cme.net.voyo.api

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Points the app's fixed hosts (API, tracking, Telekom, the Orange sign-in page) at another
 * server: when the Java system property voyo.server is set (e.g. http://127.0.0.1:8080), each
 * request takes its scheme, host and port and keeps its path and query. Unset, requests go to the
 * hosts the services name.
 */
class LocalServerInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(request.newBuilder().url(redirect(request.url())).build())
    }

    companion object {
        const val PROPERTY = "voyo.server"

        /** The URL on the voyo.server host, or the URL itself when the property is unset. */
        fun redirect(url: HttpUrl): HttpUrl {
            // Read on every request, so a server started later is still picked up.
            val server = System.getProperty(PROPERTY)?.let { HttpUrl.parse(it) } ?: return url
            return url.newBuilder()
                    .scheme(server.scheme())
                    .host(server.host())
                    .port(server.port())
                    .build()
        }

        /** The same for a URL given as text, e.g. one a web view loads. */
        fun redirect(url: String): String = HttpUrl.parse(url)?.let { redirect(it).toString() } ?: url
    }
}
