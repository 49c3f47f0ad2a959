/*
 * Declares the playback tracking call: a GET of player.php, resolved under the tracking base URL,
 * whose empty reply is typed Void.
 */
package voyo.cme.net.voyo.api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface VideoTrackingAPI {

    /**
     * Retrofit leaves out any query parameter passed as null. Product, user, timeline, playtime
     * and seqNo therefore disappear from the URL when they are absent.
     */
    @GET("player.php")

    fun trackVideo(
            @Query("section") section: Int,
            @Query("manufacturer") manufacturer: String,
            @Query("product") product: Int?,
            @Query("user") user: String?,
            @Query("distribution") distribution: Int,
            @Query("action") action: String,
            @Query("media") media: Int,
            @Query("referer") referer: String,
            @Query("pagerandom") pagerandom: Int,
            @Query("device") device: String,
            @Query("timeline") timeline: Int?,
            @Query("playtime") playtime: Int?,
            @Query("seqNo") seqNo: Int?)
            : Call<Void>
}
