/*
 * Creates the single Retrofit client for playback tracking, reached only through INSTANCE because
 * the constructor is private. The init block adds LocalServerInterceptor and then a logger to
 * OkHttp and points Retrofit at the plain-HTTP statistics base URL.
 */
package voyo.cme.net.voyo.api

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import voyo.cme.net.voyo.BuildConfig

class VideoTrackingService private constructor() {

    var api: VideoTrackingAPI

    init {
        val okHttpClient = OkHttpClient.Builder()
        okHttpClient.addInterceptor(LocalServerInterceptor())
        val logging = HttpLoggingInterceptor()
        // The user's name travels in the query, so calls are logged in debug builds only.
        logging.level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        okHttpClient.addInterceptor(logging)

        val retrofit: Retrofit = Retrofit.Builder()
                .baseUrl(TRACKING_URL)
                .client(okHttpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        api = retrofit.create(VideoTrackingAPI::class.java)
    }

    companion object Singleton {
        /**
         * Must keep its trailing slash: Retrofit rejects a base URL without one, and player.php is
         * resolved under this path.
         */
        const val TRACKING_URL = "http://voyo.bg/bin/service/statistic/"
        val INSTANCE : VideoTrackingService by lazy { VideoTrackingService() }
    }
}
