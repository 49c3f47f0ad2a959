/*
 * Declares a Retrofit API whose requests all resolve against the client's base URL. POST methods
 * send a caller-built body to the base path itself, and GET methods pass a query name as the
 * "query" parameter beside a "raw" parameter. Each endpoint returns one style (a suspend result,
 * an RxJava Observable or a Retrofit Call), so callers must consume it in that style.
 */
package com.renvovia.voyo

import com.renvovia.voyo.utils.classes.bookmark.BookmarksContainer
import com.renvovia.voyo.utils.classes.category.VideoContainer
import com.renvovia.voyo.utils.classes.frontdata.FrontDataContainer
import com.renvovia.voyo.utils.classes.recommended.RecommendedContainer
import com.renvovia.voyo.utils.classes.splash.SplashContainer
import com.renvovia.voyo.utils.classes.streamdata.DataContainer

import io.reactivex.rxjava3.core.Observable

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface HttpService {

    /**
     * Both bookmark suspend calls share one path and signature, so the request bodies are what set
     * them apart.
     */
    @POST(".")
    suspend fun sendBookmarksSuspend(@Body requestBody: RequestBody?): BookmarksContainer?

    @POST(".")
    suspend fun fetchBookmarksSuspend(@Body requestBody: RequestBody?): BookmarksContainer?

    @POST(".")
    fun fetchBookmarks(@Body requestBody: RequestBody?): Observable<BookmarksContainer>?

    @GET("?raw=")
    fun fetchFrontData(@Query("query") query: String?): Call<FrontDataContainer>

    @GET("?raw=")
    fun fetchFrontDataRx(@Query("query") query: String?): Observable<FrontDataContainer>

    /**
     * The query name is fixed in the path, so this call takes no parameters.
     */
    @GET("?raw=&query=onl_app_full_voyoSplash")
    fun fetchSplash(): Call<SplashContainer>?

    @POST(".")
    fun fetchRecommended(@Body requestBody: RequestBody?): Observable<RecommendedContainer>?

    @POST(".")
    fun fetchVideos(@Body requestBody: RequestBody?): Call<VideoContainer>?

    @GET("?raw&query=onl_all_full_liveStreams")
    fun fetchLiveStreams(): Call<DataContainer>?

    @GET
    fun fetchUrl(@Url url: String?): Call<ResponseBody>?

}
