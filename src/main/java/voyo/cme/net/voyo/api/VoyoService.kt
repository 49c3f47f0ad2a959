/*
 * Builds the OkHttp client and Retrofit stack for the main JSON-RPC API and exposes them through a
 * VoyoRepository. Property initializers and init blocks run in declaration order, so okHttpClient
 * is built before Retrofit receives it. For the RO flavor, the client gets a custom socket factory
 * and a widened list of connection specs.
 */
package voyo.cme.net.voyo.api

import java.util.ArrayList
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import voyo.cme.net.voyo.BuildConfig
import voyo.cme.net.voyo.api.socketfactory.Tls2SocketFactory
import voyo.cme.net.voyo.util.Utils

class VoyoService private constructor() {

    val voyoRepository: VoyoRepository

    /**
     * Must stay declared above the init block; if moved below it, it would still be null when
     * Retrofit.Builder receives it.
     */
    val okHttpClient = buildOkHttpClient()

    init {
        val retrofit: Retrofit = Retrofit.Builder()
                .baseUrl(VoyoService.BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        val api = retrofit.create(VoyoAPI::class.java)
        voyoRepository = VoyoRepository(api)
    }

    /**
     * Each call returns a new client with its own connection pool; in this code only construction
     * calls it.
     */
    fun buildOkHttpClient(): OkHttpClient {
        var okHttpClient = OkHttpClient.Builder()
        okHttpClient.addInterceptor(LocalServerInterceptor())
        val logging = HttpLoggingInterceptor()
        // Bodies (passwords, sessions, account data) are logged in debug builds only.
        logging.level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        okHttpClient.addInterceptor(logging)

        if (Utils.isFlavorRO()) {
            val cs = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_0, TlsVersion.TLS_1_1,
                            TlsVersion.TLS_1_2)
                    .build()
            val specs = ArrayList<ConnectionSpec>()
            specs.add(cs)
            specs.add(ConnectionSpec.COMPATIBLE_TLS)
            specs.add(ConnectionSpec.CLEARTEXT)

            val socketFactory = Tls2SocketFactory()
            // OkHttp takes the trust manager alongside the factory to validate certificate chains;
            // both come from the same Tls2SocketFactory instance.
            okHttpClient.sslSocketFactory(socketFactory, socketFactory.trustManager)
                    .connectionSpecs(specs)
                    .followRedirects(true)
                    .followSslRedirects(true)
        }
        return okHttpClient.build()
    }

    companion object Singleton {
        val INSTANCE: VoyoService by lazy { VoyoService() }

        const val BASE_URL = "https://secure.voyo.bg/bin/eshop/ws/api/"
    }
}
