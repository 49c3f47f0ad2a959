/*
 * Loads everything a front screen needs and merges it for one listener. loadFront builds three
 * requests: the front query for a url, a GraphQL bookmark query, and a GraphQL recommended query
 * keyed to the device type. It merges them and stores each result in the activity-scoped
 * SectionViewModel as it arrives. Once every request has finished, the listener gets the stored
 * front type together with the bookmark and recommended data, or it gets an error. The passed view
 * is shown while loading and hidden at the end. buildFrontData then fills the front rows from that
 * bookmark and recommended data and inserts recommended boxes after the recommended row.
 */
package com.renvovia.voyo.utils.helpers

import android.annotation.SuppressLint
import android.util.ArrayMap
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.renvovia.voyo.Listeners
import com.renvovia.voyo.globalapp
import com.renvovia.voyo.network.HttpClient
import com.renvovia.voyo.utils.bookmarks.BookmarkHelper
import com.renvovia.voyo.utils.bookmarks.BookmarkParser
import com.renvovia.voyo.utils.classes.bookmark.BookmarksContainer
import com.renvovia.voyo.utils.classes.frontdata.FrontDataContainer
import com.renvovia.voyo.utils.classes.frontdata.FrontDataType
import com.renvovia.voyo.utils.classes.recommended.RecommendedContainer
import com.renvovia.voyo.utils.classes.recommended.RecommendedData
import com.renvovia.voyo.utils.classes.recommended.VideoRecommendedBoxType
import com.renvovia.voyo.viewmodels.SectionViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Ties one screen's front loading to a view model taken from the activity scope, so other code
 * using the same activity sees the state this class writes.
 */
class FrontHelper(private val activity: FragmentActivity, globalApp: globalapp, private val listener: Listeners.OnLoadFrontListener, private val view: View) {

    /**
     * Holds the front type, bookmark, recommended data and part counter between onNext and
     * onComplete; the listener reads them only from there.
     */
    private lateinit var sectionViewModel: SectionViewModel
    /**
     * Set on every loadFront call, including to null.
     */
    var url: String? = null
    /**
     * Subscription of the merged load that is currently running; onSubscribe replaces it, and the
     * next loadFront disposes it.
     */
    private var disposable: Disposable? = null

    init {
        val viewModelProvider = ViewModelProvider(activity)
        sectionViewModel = viewModelProvider.get(SectionViewModel::class.java)
        // The HTTP services below are created from the view model's globalApp, so it must be set
        // before any load.
        sectionViewModel.globalApp = globalApp
    }

    /**
     * The subscribe result is not kept; the subscription is held through onSubscribe instead.
     */
    @SuppressLint("CheckResult")
    fun loadFront(url: String?, fromBackstack: Boolean) {
        // A load still running for an earlier url is dropped, so only this load writes the shared
        // state and calls the listener.
        disposable?.dispose()
        sectionViewModel.timeHelper.restart()
        sectionViewModel.part = 0

        // Cleared so that onComplete reports front data only if this load delivered some.
        sectionViewModel.frontType = null
        this.url = url
        // The loading view stays visible until onError or onComplete hides it.
        view.visibility = View.VISIBLE
        view.requestFocus()
        sectionViewModel.part = 0

        // Null when url is null; then combined is also null, nothing is subscribed, the view stays
        // visible and the listener is not called.
        val frontObservable = url?.let {
            val service = HttpClient.createService(sectionViewModel.globalApp, canLog = true)
            // The url is put as-is inside the quoted argument by plain text replacement.
            var query = "onl_web_basic_front(url: \"#url\" siteId: 30005 part:#part)".replace("#url", it)
            // Root url "/" gives part 1 and any other url gives part 0. For example, "/" yields
            // "part:1" and "/x" yields "part:0".
            if (url == "/") {
                sectionViewModel.part++
            }
            query = query.replace("#part", sectionViewModel.part.toString())
            // Work runs on the IO scheduler and results arrive on the main thread, so the
            // callbacks below may touch the view.
            service.fetchFront(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        val graphql = HttpClient.createGraphService(sectionViewModel.globalApp)
        val map: MutableMap<String, String> = ArrayMap()
        // Asks for bookmark groups; each item carries its watch progress (percent, duration) and
        // either category fields or video fields.
        map["query"] = "\n            { \n                voyoBookmark {\n                    \n        groups {\n            id\n            name\n            items{\n                data {\n                    percent\n                    duration\n                }\n                item {\n                    __typename\n                    \n            ... on VoyoCategoryType{\n                id\n                title\n                originalTitle\n                description\n                publishedTo\n                lastAddedAt\n                year\n                length\n                image {\n                  src\n                }\n                portraitImage {\n                  src\n                }\n                meta {\n                  rootCategoryId\n                  voyokey\n                }\n                startWith {\n                    id\n                    bookmark {\n                      percent\n                      duration\n                    }\n                    episode {\n\t\t\t           ... on VideoType { \n                            id                                 \n                            meta {\n                              voyokey\n                              seasonEpisodeShort\n                            }\n                       }\n\t\t            }\n                }\n                trailers{\n                    id\n                }\n            }\n        \n                    \n           ... on VideoType { \n                id            \n                title\n                description\n                image {\n                  src\n                }\n                meta {\n                  rootCategoryId\n                  voyokey\n                  originalTitle\n                  posterImage {\n                    src\n                  }\n                  episodeTitleLong         \n                  year\n                  restriction\n                  trailer{\n                    id\n                  }\n                  seasonEpisodeShort\n                }\n           }\n\n        \n                }\n            }\n        }   \n     \n                }\n            }\n        "

        // The request body is a JSON object with a single "query" key holding the text above.
        val json = JSONObject(map as Map<*, *>).toString()
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val bookmarkObservable = graphql.postBookmarks(body)
        // The safe calls allow postBookmarks to return null; in that case only the front request
        // runs.
        val bookmarkObservableOn = bookmarkObservable
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())

        // The root category id comes from the device class: tablets and phones each get their own
        // id, and any other device gets the literal text null in the query.
        val toLoad = when {
            GlobalHelper.isTablet(activity) -> "1091"
            GlobalHelper.isPhone(activity) -> "5"
            else -> "null"
        }

        val graphqlNew = HttpClient.createGraphService(sectionViewModel.globalApp)
        val recommendedMap: MutableMap<String, String> = ArrayMap()
        // The replace fills both placeholders, so the recommended list and the recommended box use
        // the same root category.
        recommendedMap["query"] = "\n            { \n                videoRecommended(rootCategoryId: #rootCategoryId) { \t\n                    version\n                    urlTrackClick\n                    urlTrackView\n                    items {\n                       __typename\n                       \n            ... on VoyoCategoryType{\n                id\n                title\n                originalTitle\n                description\n                publishedTo\n                lastAddedAt\n                year\n                length\n                image {\n                  src\n                }\n                portraitImage {\n                  src\n                }\n                meta {\n                  rootCategoryId\n                  voyokey\n                }\n                startWith {\n                    id\n                    bookmark {\n                      percent\n                      duration\n                    }\n                    episode {\n\t\t\t           ... on VideoType { \n                            id                                 \n                            meta {\n                              voyokey\n                              seasonEpisodeShort\n                            }\n                       }\n\t\t            }\n                }\n                trailers{\n                    id\n                }\n            }\n        \n                       \n           ... on VideoType { \n                id            \n                title\n                description\n                image {\n                  src\n                }\n                meta {\n                  rootCategoryId\n                  voyokey\n                  originalTitle\n                  posterImage {\n                    src\n                  }\n                  episodeTitleLong         \n                  year\n                  restriction\n                  trailer{\n                    id\n                  }\n                  seasonEpisodeShort\n                }\n           }\n\n        \n                    }                \n                    \n                    box (rootCategoryId: #rootCategoryId){\n                        urlTrackView\n                        items {\n                            __typename\n                            \n            ... on VoyoCategoryType{\n                id\n                title\n                originalTitle\n                description\n                publishedTo\n                lastAddedAt\n                year\n                length\n                image {\n                  src\n                }\n                portraitImage {\n                  src\n                }\n                meta {\n                  rootCategoryId\n                  voyokey\n                }\n                startWith {\n                    id\n                    bookmark {\n                      percent\n                      duration\n                    }\n                    episode {\n\t\t\t           ... on VideoType { \n                            id                                 \n                            meta {\n                              voyokey\n                              seasonEpisodeShort\n                            }\n                       }\n\t\t            }\n                }\n                trailers{\n                    id\n                }\n            }\n        \n                            \n           ... on VideoType { \n                id            \n                title\n                description\n                image {\n                  src\n                }\n                meta {\n                  rootCategoryId\n                  voyokey\n                  originalTitle\n                  posterImage {\n                    src\n                  }\n                  episodeTitleLong         \n                  year\n                  restriction\n                  trailer{\n                    id\n                  }\n                  seasonEpisodeShort\n                }\n           }\n\n        \n                        }\n                        title\n                        fullTitle\n                        entityId\n                        urlTrackClick\n                    }                \n                } \n            }\n            ".replace("#rootCategoryId", toLoad)

        val recommendedJson = JSONObject(recommendedMap as Map<*, *>).toString()
        val recommendedBody = recommendedJson.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val recommendedObservable = graphqlNew.postRecommended(recommendedBody)
        val recommendedObservableOn = recommendedObservable
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())


        // Merge emits items in arrival order, completes only after all three sources complete, and
        // stops with the first error from any of them.
        val combined: Observable<out Any>? = frontObservable?.let {
            when {
                bookmarkObservableOn != null && recommendedObservableOn != null -> {
                    Observable.merge(
                        it,
                        bookmarkObservableOn,
                        recommendedObservableOn,
                    )
                }
                else -> {
                    // Without the two GraphQL streams, the listener later receives whatever
                    // bookmark and recommended values the view model already holds.
                    frontObservable
                }

            }
        }
        combined?.subscribe(object: Observer<Any> {
            // Kept so the next loadFront can cancel this load before it reaches the listener.
            override fun onSubscribe(d: Disposable) {
                disposable = d
            }

            override fun onNext(t: Any) {
                // Items of any other type are ignored.
                when (t) {
                    is FrontDataContainer -> {
                        sectionViewModel.frontType = t.data.component1()
                    }
                    is BookmarksContainer -> {
                        sectionViewModel.bookmark = t.data.component1()
                    }
                    is RecommendedContainer -> {
                        // The whole data object is stored, since buildFrontData reads both its
                        // item list and its box from it.
                        sectionViewModel.recommendedData = t.data
                    }
                }
            }

            // After an error, onComplete is not called, so the listener gets exactly one callback
            // per load.
            override fun onError(e: Throwable) {
                this@FrontHelper.view.visibility = View.GONE

                listener.onFrontError(e)
            }

            // Reached only after every merged request has finished.
            override fun onComplete() {
                this@FrontHelper.view.visibility = View.GONE

                // Front data is required; bookmark and recommended data may be null.
                sectionViewModel.frontType?.let { frontType ->
                    listener.onFrontLoaded(frontType, sectionViewModel.bookmark, sectionViewModel.recommendedData, fromBackstack)
                } ?: run {
                    // All requests finished, but no FrontDataContainer arrived.
                    listener.onFrontError(Throwable("no front data"))
                }
            }
        })
    }

    companion object {

        /**
         * Rows are changed in place according to their dataId. The result is either the same list
         * or a new list with recommended boxes inserted. ssoUserId is used only for
         * continue-watching rows.
         */
        fun buildFrontData(frontData: List<FrontDataType>, bookmarkHelper: BookmarkHelper?, recommended: RecommendedData?, ssoUserId: String?): List<FrontDataType> {
            for (i in frontData.indices) {
                // Rows with a null dataId or an unlisted id are left unchanged.
                frontData[i].dataId?.let {
                    when (it) {
                        "voyobox_bookmark" -> {
                            BookmarkParser.parseBookmarks(frontData[i], bookmarkHelper)
                        }

                        "voyobox_continue_watching" -> {
                            BookmarkParser.parseNewBookmarks(frontData[i], bookmarkHelper, ssoUserId)
                        }

                        "voyobox_recommended" -> {
                            // When recommended data is null, no items are added, but trackers are
                            // still set with null urls.
                            recommended?.videoRecommended?.items?.let {
                                it.forEach { payload ->
                                    payload.convertFromCombinedMeta()
                                    // Items are appended after any payload the row already holds,
                                    // in the order the response lists them.
                                    frontData[i].addToPayload(payload)
                                }
                            }
                            VideoRecommendedBoxType.setTrackersOnRow(frontData[i], recommended?.videoRecommended?.urlTrackClick, recommended?.videoRecommended?.urlTrackView)
                        }
                    }
                }
            }

            // video recommended in box
            val recommendedBox = recommended?.videoRecommended?.box
            // A second pass copies the rows and inserts the boxes right after each recommended
            // row. For example, rows [A, R, B] with R recommended become [A, R, boxes…, B]; with
            // two recommended rows, the boxes appear after each one.
            if (recommendedBox != null) {
                val tmpList = arrayListOf<FrontDataType>()
                for (i in frontData.indices) {
                    tmpList.add(frontData[i])
                    if (frontData[i].dataId == "voyobox_recommended") {
                        tmpList.addAll(VideoRecommendedBoxType.createRecommendedForYouBoxes(recommendedBox))
                    }
                }
                return tmpList
            }

            // Without a box, the original list is returned, already changed by the first loop.
            return frontData
        }
    }

}
