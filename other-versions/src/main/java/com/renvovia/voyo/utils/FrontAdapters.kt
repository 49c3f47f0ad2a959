package com.renvovia.voyo.utils

import androidx.recyclerview.widget.ConcatAdapter

import com.renvovia.voyo.CategoryQuery
import com.renvovia.voyo.adapters.CircleAdapter
import com.renvovia.voyo.adapters.ColorsAdapter
import com.renvovia.voyo.adapters.ImageAdapter
import com.renvovia.voyo.adapters.ImageKidsAdapter
import com.renvovia.voyo.adapters.LargeAdapter
import com.renvovia.voyo.adapters.LargeKidsAdapter
import com.renvovia.voyo.adapters.LiveParentAdapter
import com.renvovia.voyo.adapters.SplashVideoAdapter
import com.renvovia.voyo.adapters.TopAdapter
import com.renvovia.voyo.adapters.TopKidsAdapter
import com.renvovia.voyo.adapters.TvProgramsParentAdapter
import com.renvovia.voyo.adapters.VoyoboxAdapter
import com.renvovia.voyo.adapters.VoyoboxKidsAdapter
import com.renvovia.voyo.fragments.SectionFragment
import com.renvovia.voyo.utils.bookmarks.BookmarkHelper
import com.renvovia.voyo.utils.classes.Payload
import com.renvovia.voyo.utils.classes.bookmark.VoyoBookmark
import com.renvovia.voyo.utils.classes.frontdata.FrontDataType
import com.renvovia.voyo.utils.classes.recommended.RecommendedData
import com.renvovia.voyo.utils.classes.streamdata.LiveStream
import com.renvovia.voyo.utils.helpers.FrontHelper
import com.renvovia.voyo.utils.helpers.GlobalHelper
import com.renvovia.voyo.utils.helpers.OnRemoteControllerKeyDownSplashReceiver

/**
 * Turns front-page row data into a stack of RecyclerView adapters joined in one ConcatAdapter.
 * buildAdapters first adds an optional category strip, then asks FrontHelper for formatted rows
 * and maps each row's renderer string to a matching adapter, picking the kids variant when
 * kidsMode is set. The fields are shared state updated as adapters are added: adapterCount is the
 * index handed to the next row adapter, renderedTypes lists rows that produced one, and
 * splashShown flags a splash row. Nothing is reset between calls, so each call appends to what
 * earlier calls built.
 */
class FrontAdapters(
    val fragment: SectionFragment,
    val kidsMode: Boolean,
    val remoteKeyReceiver: OnRemoteControllerKeyDownSplashReceiver
){
    /**
     * Set once a splash row is added and never cleared in this class.
     */
    var splashShown = false
    /**
     * Count of adapters added so far, category strip included. Row adapters receive the current
     * value before it is incremented, so it matches their position in concatAdapter. Example: with
     * category items the strip moves it from 0 to 1, and the first voyobox row is built with index
     * 1.
     */
    var adapterCount = 0
    val concatAdapter = ConcatAdapter()
    /**
     * Rows that produced an adapter, in adapter order. The category strip has no entry here, so
     * when it exists, entry k sits at adapter index k+1.
     */
    val renderedTypes = arrayListOf<FrontDataType>()

    /**
     * Appends adapters for one page of data. A null bookmark becomes a BookmarkHelper over an
     * empty list, null categoryItems skips the strip, and recommendedData and liveStreams are
     * passed on as given.
     */
    fun buildAdapters(data: List<FrontDataType> , bookmark: VoyoBookmark?, recommendedData: RecommendedData?, categoryItems: List<CategoryQuery.Item>? , liveStreams: ArrayList<LiveStream>?) {

        val bookmarks = BookmarkHelper(bookmark?.groups?:listOf())
        // The category strip is added before any row in this call and bumps adapterCount, which
        // shifts every later row index by one.
        if(categoryItems!= null)
        {
            if (kidsMode) {
                concatAdapter.addAdapter(CircleAdapter(categoryItems, fragment))
            } else {
                concatAdapter.addAdapter(ColorsAdapter(categoryItems, fragment))
            }
            adapterCount++
        }

        val small = GlobalHelper.getScreenSize(fragment.activity);

        // Only FrontHelper's output is iterated below, not the raw data list, so rows it drops or
        // reorders never reach the adapters.
        val final_data = FrontHelper.buildFrontData(data,bookmarks,recommendedData, small) // get the final formated data

        for(i in final_data.indices)
        {
            val row = final_data[i]
            val renderer = final_data[i].renderer
            var image:Payload? = null
            // ImageType payloads go to image, where a later one overwrites an earlier one. All
            // other payloads go to payload_parse, which is the list the row adapters below
            // receive.
            val payload_parse = arrayListOf<Payload>()
            // A row with a null payload is skipped entirely and changes neither adapterCount nor
            // renderedTypes.
            if(row.payload!= null) {
                for (p in row.payload) {
                    if (p.__typename== "ImageType") {
                        image = p
                    } else {
                        payload_parse.add(p)
                    }
                }
            }else continue
            // A row is rendered only with a renderer and at least one non-image payload, so a row
            // carrying only ImageType payloads is dropped, even a voyobox-background row. Renderer
            // strings not listed below, and voyo_lucky_button, add no adapter and leave both
            // counters unchanged.
            if(renderer!= null && payload_parse.size> 0) {
                when (renderer) {
                    "splash" -> {
                        // The splash adapter is not given adapterCount but still increments it, so
                        // later indexes stay aligned with adapter positions. fragment fills two
                        // parameters here, and remoteKeyReceiver is passed through.
                        concatAdapter.addAdapter(SplashVideoAdapter(fragment, payload_parse, row, fragment,remoteKeyReceiver))
                        splashShown = true
                        adapterCount++
                        renderedTypes.add(row)
                    }

                    /**
                     * VOYOBOX
                     */
                    "voyobox","voyobox-bookmark" -> {

                        if (kidsMode) {
                            concatAdapter.addAdapter(VoyoboxKidsAdapter(adapterCount, row, payload_parse, fragment,bookmarks))
                        } else {

                            val voyobox_adapter = VoyoboxAdapter(adapterCount, row, payload_parse, fragment, bookmarks)
                            // Only the non-kids voyobox adapter gets screenSize, read again from
                            // the activity rather than reusing small.
                            voyobox_adapter.screenSize = GlobalHelper.getScreenSize(fragment.activity)

                            concatAdapter.addAdapter(voyobox_adapter)

                        }
                        adapterCount++
                        renderedTypes.add(row)

                    }

                    /**
                     * LARGE
                     */
                    "voyobox-large" -> {
                        if (kidsMode) {
                            concatAdapter.addAdapter(LargeKidsAdapter(adapterCount, row, payload_parse, fragment,bookmarks))
                        } else {
                            concatAdapter.addAdapter(LargeAdapter(adapterCount, row, payload_parse, fragment, bookmarks))
                        }
                        adapterCount++
                        renderedTypes.add(row)
                    }
                    /**
                     *  LIVE
                     */

                    "stream" -> {

                        // Matches this row against the supplied live streams; liveStreams is
                        // passed through as given, and may be null.
                        val live =
                            LiveStream.getListOfLiveStreams(row, liveStreams)
                        // When the fragment has no context, for example while detached, the stream
                        // row is skipped and neither counter changes.
                        fragment.context?.let {
                            concatAdapter.addAdapter(
                                LiveParentAdapter(
                                    adapterCount,
                                    live,
                                    row,
                                    fragment,
                                    it
                                )
                            )
                            adapterCount++
                            renderedTypes.add(row)
                        }
                    }
                    // CON COUNTER
                    "voyobox-counter-v2" -> {

                        // Counter rows also receive the row's image payload, which is null when
                        // the row has none.
                        if (kidsMode) {
                            concatAdapter.addAdapter(
                                TopKidsAdapter(
                                    adapterCount,
                                    row,
                                    payload_parse,
                                    image,
                                    fragment
                                )
                            )
                        } else {

                            concatAdapter.addAdapter(
                                TopAdapter(
                                    adapterCount,
                                    row,
                                    payload_parse,
                                    image,
                                    fragment
                                )
                            )
                        }
                        adapterCount++
                        renderedTypes.add(row)

                    }

                    /**
                     * IMAGE BACKGROUND
                     */
                    "voyobox-background" -> {
                        // Background rows need an image payload with a non-null src; otherwise
                        // they are skipped without counting.
                        if (image != null && image.src != null) {
                            if (kidsMode) {
                                concatAdapter.addAdapter(
                                    ImageKidsAdapter(
                                        adapterCount,
                                        row,
                                        image,
                                        payload_parse,
                                        fragment,
                                        bookmarks
                                    )
                                )
                            } else {
                                concatAdapter.addAdapter(
                                    ImageAdapter(
                                        adapterCount,
                                        row,
                                        image,
                                        payload_parse,
                                        fragment,
                                        bookmarks
                                    )
                                )
                            }
                            adapterCount++
                            renderedTypes.add(row)
                        }

                    }

                    /**
                     * EPG
                     */
                    "voyobox-epg" -> {
                        // EPG rows read channels from the first entry of row.payload, not from
                        // payload_parse, so that entry may be an ImageType one. If it has no
                        // channels, the row is skipped.
                        row.payload?.let { payloads ->
                            if (payloads.isNotEmpty()) {
                                row.payload?.get(0)?.let { p ->
                                    if (p.channels != null) {
                                        concatAdapter.addAdapter(
                                            TvProgramsParentAdapter(
                                                adapterCount,
                                                fragment,
                                                row,
                                                p.channels
                                            )
                                        )
                                        renderedTypes.add(row)
                                        adapterCount++
                                    }
                                }
                            }
                        }
                    }
                    "voyo_lucky_button" ->{

                    }
                }
            }
        }


    }



}
