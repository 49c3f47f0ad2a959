/*
 * Builds a Retrofit client for the token request and adds an HTTP Basic Authorization header with
 * fixed client credentials to every outgoing request. OkHttp runs the three interceptors in the
 * order they were added: LocalServerInterceptor, then logging, then the header step. Because the
 * header is added last, the logger never sees it. The lazily created INSTANCE gives callers one
 * shared api, built on first access.
 */
package voyo.cme.net.voyo.api

import android.util.Base64
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ExternalLoginService {

    var api: ExternalLoginAPI

    init {
        val okHttpClient = OkHttpClient.Builder()
        okHttpClient.addInterceptor(LocalServerInterceptor())
        val logging = HttpLoggingInterceptor()
        // username and password travel in the request body, so nothing is logged
        logging.level = HttpLoggingInterceptor.Level.NONE
        okHttpClient.addInterceptor(logging)
        okHttpClient.addInterceptor({ chain ->
            val original = chain.request()

            // Recomputed for each request, so every call carries the header even when the original
            // request had none.
            val authHeaderValue = createAuthHeaderValue()
            val request = original.newBuilder()
                    .addHeader(AUTH_HEADER_KEY, authHeaderValue)
                    .build()
            return@addInterceptor chain.proceed(request)
        })

        val retrofit: Retrofit = Retrofit.Builder()
                .baseUrl("https://my.telekom.ro/")
                .client(okHttpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        api = retrofit.create(ExternalLoginAPI::class.java)
    }

    private fun createAuthHeaderValue(): String {
        // Kotlin encodes the pair as UTF-8 bytes, and NO_WRAP keeps the Base64 text on one line,
        // since a header value must not contain line breaks.
        val base64 = Base64.encodeToString(AUTH.toByteArray(), Base64.NO_WRAP)
        return "$BASIC $base64"
    }

    companion object Singleton {
        private const val BASIC = "Basic"
        private const val AUTH = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET"
        private const val AUTH_HEADER_KEY = "Authorization"
        val INSTANCE : ExternalLoginService by lazy { ExternalLoginService() }
    }
}
