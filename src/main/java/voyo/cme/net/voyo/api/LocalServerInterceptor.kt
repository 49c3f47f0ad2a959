package voyo.cme.net.voyo.api

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Points the app's fixed hosts (API, tracking, Telekom) at another server: when the Java system
 * property voyo.server is set (e.g. http://127.0.0.1:8080), each request takes its scheme, host
 * and port and keeps its path and query. Unset, requests go to the hosts the services name.
 */
class LocalServerInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Read on every request, so a server started later is still picked up.
        val server = System.getProperty(PROPERTY)?.let { HttpUrl.parse(it) } ?: return chain.proceed(request)
        val url = request.url().newBuilder()
                .scheme(server.scheme())
                .host(server.host())
                .port(server.port())
                .build()
        return chain.proceed(request.newBuilder().url(url).build())
    }

    companion object {
        const val PROPERTY = "voyo.server"
    }
}
