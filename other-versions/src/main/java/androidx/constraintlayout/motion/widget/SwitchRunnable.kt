/*
 * Dispatches a posted action chosen by an integer code: the constructor stores the code and two
 * untyped values, and run casts target and argument to the types that code expects before calling
 * into them. Most branches pass the cast objects straight to one method, so whoever builds an
 * instance must pair each code with objects of the matching types, or run throws
 * ClassCastException. The screen branches build title and subtitle strings from query results,
 * joining parts with a spaced bullet separator, then write them into views and start Glide image
 * loads. Any code without its own branch reaches the else branch, which expects a MyChoiceFragment
 * and a Payload.
 */
package androidx.constraintlayout.motion.widget

import android.app.Activity
import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.net.Uri
import android.util.Log
import android.view.Surface
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import androidx.lifecycle.DispatchQueue
import androidx.media3.common.BasePlayer
import androidx.media3.common.MediaItem
import androidx.media3.common.util.NetworkTypeObserver
import androidx.media3.common.util.b_2
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.room.InvalidationTracker
import androidx.room.MultiInstanceInvalidationClient
import androidx.room.`MultiInstanceInvalidationClient$1`
import androidx.room.TransactionExecutor
import androidx.window.layout.SidecarWindowBackend
import androidx.window.layout.WindowLayoutInfo
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.utils.WorkForegroundRunnable
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.apollographql.apollo.internal.batch.BatchPoller
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.common.base.Supplier
import com.google.common.util.concurrent.Callables
import com.google.common.util.concurrent.ListenableFuture
import com.renvovia.voyo.CategoryQuery
import com.renvovia.voyo.activities.DetailsActivity
import com.renvovia.voyo.activities.EpisodesActivity
import com.renvovia.voyo.activities.SearchActivity
import com.renvovia.voyo.fragment.SearchItems
import com.renvovia.voyo.fragments.SectionFragment
import com.renvovia.voyo.fragments.VideoSlidePageFragment
import com.renvovia.voyo.fragments.WatchbackFragment
import com.renvovia.voyo.globalapp
import com.renvovia.voyo.utils.bookmarks.MyChoiceFragment
import com.renvovia.voyo.utils.classes.Payload
import com.renvovia.voyo.utils.helpers.GlobalHelper
import kotlin.jvm.internal.Ref
import net.zenvatra.voyo.cmebg.R

// Runs one of several posted actions, selected by [action], on [target] and [argument].
class SwitchRunnable(
    val action: Int,
    val target: Any?,
    val argument: Any?
) : Runnable {

    /**
     * Keeps no state between calls: each call reads action again, so an instance posted twice does
     * the same work twice. Anything a branch throws, including the deliberate throw in branch 3,
     * leaves run and reaches the thread or handler executing it.
     */
    override fun run() {
        when (action) {

            // ─── ViewTransition ────────────────────────────────────────────────────
            0 -> {
                val vt = target as ViewTransition
                val views = argument as Array<View>
                // A value of -1 in p or q skips that pass, so a view tag is only written when a
                // key is present.
                if (vt.p != -1) {
                    // nanoTime is read once per view inside the loop, so each view gets its own,
                    // slightly later, clock reading under key p.
                    for (v in views) v.setTag(vt.p, System.nanoTime())
                }
                if (vt.q != -1) {
                    // Setting null under key q clears that tag on each view.
                    for (v in views) v.setTag(vt.q, null)
                }
            }

            // ─── ResourcesCompat ───────────────────────────────────────────────────
            1 -> {
                val callback = target as ResourcesCompat.FontCallback
                val tf = argument as Typeface
                // The typeface reaches d on whatever thread runs this Runnable, not on the thread
                // that posted it.
                callback.d(tf)
            }

            // ─── FragmentStrictMode ────────────────────────────────────────────────
            2 -> {
                val policy = target as FragmentStrictMode.Policy
                val violation = argument as Violation
                // The violation is passed unchanged to a on the object stored in the policy's b.
                policy.b.a(violation)
            }

            // PENALTY_DEATH
            3 -> {
                val fragmentName = target as String
                val violation = argument as Violation
                // Logging comes before the throw, so the fragment name and stack trace reach the
                // log even if something further up catches the exception.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $fragmentName", violation)
                // Violation is a RuntimeException, so it can be thrown without a declaration and
                // leaves run unchanged.
                throw violation
            }

            // ─── DispatchQueue ─────────────────────────────────────────────────────
            4 -> {
                val dq = target as DispatchQueue
                val runnable = argument as Runnable
                val activeRunnable = dq.d
                // offer returns false when the queue in d refuses the runnable; check turns that
                // into an IllegalStateException with this message, and b is then never called.
                check(activeRunnable.offer(runnable)) { "cannot enqueue any more runnables" }
                dq.b()
            }

            // ─── NetworkTypeObserver ───────────────────────────────────────────────
            6 -> {
                val observer = target as NetworkTypeObserver
                val listener = argument as NetworkTypeObserver.Listener
                // The value from c is read when this runs, not when it was posted, and is then
                // handed to the listener's a.
                listener.a(observer.c())
            }

            // ─── AudioRendererEventListener.EventDispatcher ─────────────────────────
            7 -> {
                val dispatcher = target as AudioRendererEventListener.EventDispatcher
                val msg = argument as String
                // The message string goes unchanged to h on the object in the dispatcher's b.
                dispatcher.b.h(msg)
            }

            // ─── SphericalGLSurfaceView ────────────────────────────────────────────
            8 -> {
                val view = target as SphericalGLSurfaceView
                val surfaceTexture = argument as SurfaceTexture
                // The previous texture and surface are captured before z and A are overwritten, so
                // they can still be released below.
                val oldSurfaceTexture = view.z
                val oldSurface = view.A
                // A new Surface wraps the texture on each run, and the view stores both so the
                // next run of this branch can release them together.
                val newSurface = Surface(surfaceTexture)
                view.z = surfaceTexture
                view.A = newSurface
                // Every callback in e receives the new Surface through E before the old objects
                // are released, so by then none of them has just been given the old surface.
                for (callback in view.e) {
                    callback.E(newSurface)
                }
                // Only non-null values are released; when z or A held null, that release is
                // skipped.
                if (oldSurfaceTexture != null) oldSurfaceTexture.release()
                if (oldSurface != null) oldSurface.release()
            }

            // ─── ProfileInstallerInitializer ───────────────────────────────────────
            9 -> {
                val initializer = target as ProfileInstallerInitializer
                val context = argument as Context
                ProfileInstallerInitializer.a(initializer, context)
            }

            // ─── MultiInstanceInvalidationClient ───────────────────────────────────
            // Notifies every local observer except the client's own remote one.
            10 -> {
                val client = target as MultiInstanceInvalidationClient
                val tables = argument as Array<String>
                // Observers and their wrappers are read from the tracker's map l.
                val invalidationTracker: InvalidationTracker = client.b
                // copyOf makes a new array, so later changes to the caller's array do not reach
                // the observers.
                val tablesCopy = tables.copyOf()
                // The lock is taken on the map l itself for the whole loop, and each wrapper's b
                // runs while it is held.
                synchronized(invalidationTracker.l) {
                    for ((observer, wrapper) in invalidationTracker.l) {
                        // The skip is decided by runtime class, so every observer of that
                        // generated class is left out, not only one tied to this client.
                        if (observer !is `MultiInstanceInvalidationClient$1`) {
                            wrapper.b(tablesCopy)
                        }
                    }
                }
            }

            // ─── TransactionExecutor ───────────────────────────────────────────────
            11 -> {
                val command = target as Runnable
                val transactionExecutor = argument as TransactionExecutor
                // The finally block makes sure a is called on the executor even when the command
                // throws; the exception still propagates once a returns.
                try {
                    command.run()
                } finally {
                    transactionExecutor.a()
                }
            }

            // ─── SidecarWindowBackend ──────────────────────────────────────────────
            13 -> {
                val wrapper = target as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper
                val layoutInfo = argument as WindowLayoutInfo
                // The layout info is handed to accept on the consumer stored in the wrapper's c.
                wrapper.c.accept(layoutInfo)
            }

            // ─── WorkerWrapper ──────────────────────────────────────────────────────
            14 -> {
                val workerWrapper = target as WorkerWrapper
                val future = argument as ListenableFuture<*>
                // Both values go unchanged to the static a, the wrapper first and the future
                // second.
                WorkerWrapper.a(workerWrapper, future)
            }

            // ─── ConstraintTracker ──────────────────────────────────────────────────────
            15 -> {
                val list = target as List<*>
                val constraintTracker = argument as ConstraintTracker
                // Here target is the list and argument the tracker, the reverse of the order most
                // branches use; both go to the static a in that order.
                ConstraintTracker.a(list, constraintTracker)
            }

            // ─── WorkForegroundRunnable ────────────────────────────────────────────
            16 -> {
                val runnable = target as WorkForegroundRunnable
                val future = argument as SettableFuture<*>
                // The runnable and its future are passed, in that order, to the static a.
                WorkForegroundRunnable.a(runnable, future)
            }

            // ─── ConstraintTrackingWorker ──────────────────────────────────────────
            17 -> {
                val worker = target as ConstraintTrackingWorker
                val futureToObserve = argument as ListenableFuture<*>
                // The worker and the future it watches are passed unchanged to the static a.
                ConstraintTrackingWorker.a(worker, futureToObserve)
            }

            // ─── BatchPoller ───────────────────────────────────────────────────────
            18 -> {
                val batchPoller = target as BatchPoller
                val mutations = argument as List<*>
                // The poller and the list of mutations go to the static a in cast order.
                BatchPoller.a(batchPoller, mutations)
            }

            // ─── Callables ────────────────────────────────────────────────────────
            // Runs the delegate under the supplied thread name, then restores the old name.
            19 -> {
                val nameSupplier = target as Supplier<*>
                val delegate = argument as Runnable
                val currentThread = Thread.currentThread()
                val oldName = currentThread.name
                // The supplier is called on every run, so the name can differ between runs.
                // Callables.a returns whether the rename was applied, and the old name is only
                // restored when it was.
                val restoreName: Boolean = Callables.a(nameSupplier.get() as String, currentThread)
                try {
                    delegate.run()
                } finally {
                    // Because this sits in finally, the old name comes back even when the delegate
                    // throws.
                    if (restoreName) Callables.a(oldName, currentThread)
                }
            }

            20 -> {
                // The activity and the ObjectRef go to the static applyResult; the ref's contents
                // are read there, not here.
                DetailsActivity.applyResult(target as DetailsActivity, argument as Ref.ObjectRef<*>)
            }

            // ─── Episodes ─────────────────────────────────────────────────────────
            21 -> {
                val activity = target as EpisodesActivity
                val data = argument as CategoryQuery.Item
                // With these defaults, any typename other than VideoType still reaches
                // showDetails, with blank text and a null image.
                var title = ""
                var subtitle = ""
                var description = ""
                var imageUrl: String? = null
                if ("VideoType" == data.__typename) {
                    val item = data as CategoryQuery.AsVideoType
                    val meta = item.meta
                    if (meta != null) {
                        title = meta.title ?: ""
                        subtitle = meta.originalTitle ?: ""
                        val year = meta.year
                        // With no originalTitle the subtitle starts with the separator: year 1995
                        // alone gives "  •  1995", while originalTitle "Heat" gives "Heat  •
                        // 1995".
                        if (year != null && year != 0) subtitle += "  •  $year"
                        val rating = GlobalHelper.toRating(meta.imdbRating)
                        // The converted value is compared, so a rating that converts to 0.0 adds
                        // nothing.
                        if (rating != 0.0) subtitle += "  •  IMDb: $rating"
                        val restrict = meta.restriction
                        if (restrict != null && restrict.isNotEmpty()) {
                            // Only 12, 15 and 18 are shown, and without a plus sign; any other
                            // restriction adds nothing.
                            when (restrict) {
                                "12", "15", "18" -> subtitle += "  •  $restrict"
                            }
                        }
                    }
                    description = item.description ?: ""
                    imageUrl = item.image?.src
                    val length = item.length
                    if (length != null) {
                        // The formatted length is appended last, after the year, the rating and
                        // the restriction.
                        val formatted = activity.app.formatLength(length)
                        subtitle += "  •  $formatted"
                    }
                }
                // The final argument is false on every path through this branch.
                activity.showDetails(title, subtitle, description, imageUrl, false)
            }

            // search
            22 -> {
                val activity = target as SearchActivity
                val data = argument as SearchItems
                var title = ""
                var sub = ""
                var imgUrl: String? = null
                when (data.__typename) {
                    "VideoType" -> {
                        val item = data as SearchItems.AsVideoType
                        title = item.title ?: ""
                        imgUrl = item.image?.src
                        // A VideoType without meta returns from run at once, so the title,
                        // subtitle and image views keep their current content.
                        val meta = item.meta ?: return
                        sub = meta.originalTitle ?: ""
                        val year = meta.year
                        if (year != null && year != 0) {
                            // The separator is added only when text precedes the year: an empty
                            // sub with 2001 gives "2001", and "Heat" gives "Heat  •  2001".
                            if (sub != "") sub += "  •  "
                            sub += year
                        }
                        val rating = meta.imdbRating
                        // The raw rating is tested for > 0 before toRating is applied, whereas
                        // branch 21 tests the converted value.
                        if (rating != null && rating > 0.0) sub += "  •  IMDb: ${GlobalHelper.toRating(rating)}"
                        var restrict = meta.restriction
                        if (restrict != null && restrict != "") {
                            // 12, 15 and 18 get a plus sign, so "15" becomes "15+"; other values
                            // stay as they are.
                            when (restrict) {
                                "12", "15", "18" -> restrict += "+"
                            }
                            // "0" is the only restriction left out; any other non-empty value,
                            // changed or not, is appended.
                            if (restrict != "0") sub += "  •  $restrict"
                        }
                        val length = item.length
                        if (length != null) sub += "  •  ${activity.app.formatLength(length)}"
                    }
                    "EpgItemType" -> {
                        val item = data as SearchItems.AsEpgItemType
                        title = item.title ?: ""
                        val episode = item.episode
                        var ep = item.subtitle
                        // Season and episode are appended only when both are non-zero: season 2,
                        // episode 5 adds "  •  S2 E5" to the subtitle text.
                        if (episode != null && episode != 0) {
                            val season = item.season
                            if (season != null && season != 0) ep += "  •  S$season E$episode"
                        }
                        // The formatted start time always follows the episode text, and the length
                        // and restriction are appended after it.
                        sub = "$ep  •  ${activity.app.formatStartTime(item.startTime)}"
                        val length = item.length
                        if (length != null) {
                            sub += "  •  ${activity.app.formatLength(length)}"
                        }
                        var rating = item.restriction
                        if (rating != null && rating != "") {
                            when (rating) {
                                "12", "15", "18" -> rating += "+"
                            }
                            // Unlike the VideoType case, "0" is not filtered out here, so it is
                            // appended as it is.
                            sub += "  •  $rating"
                        }
                        imgUrl = item.media?.src
                    }
                    "VoyoCategoryType" -> {
                        val item = data as SearchItems.AsVoyoCategoryType
                        title = item.title ?: ""
                        imgUrl = item.image?.src
                        sub = item.originalTitle ?: ""
                        val year = item.year
                        if (year != null && year != 0) {
                            if (sub != "") sub += "  •  "
                            sub += year
                        }
                        // Category results show the original title, year and rating only;
                        // restriction and length are not used here.
                        val progress = item.imdbRating
                        if (progress != null && progress > 0.0) sub += "  •  IMDb: ${
                            GlobalHelper.toRating(
                                progress
                            )
                        }"
                    }
                }
                // These text updates run for every typename; an unknown one sets empty title and
                // subtitle.
                activity.detailsTitle.setText(title)
                activity.detailsSubtitle.setText(sub)
                // Without an image URL run returns after setting the text, so the image view keeps
                // what it showed before.
                if (imgUrl == null) return
                // The PLACEHOLDER token in the URL is replaced by a size string before the load,
                // 960x540 in this branch.
                val url = imgUrl.replace("PLACEHOLDER", "960x540")
                // The Glide call chain takes the activity, the URL and
                // DrawableTransitionOptions.b(), and ends with detailsImage as its target.
                Glide.c(activity).i(activity)
                    .s(url)
                    .L(DrawableTransitionOptions.b())
                    .C(activity.detailsImage)
            }

            // sections
            23 -> {
                val section = target as SectionFragment
                val data = argument as CategoryQuery.Item
                // Nothing is updated when the fragment has no activity, and typenames other than
                // VoyoCategoryType are ignored.
                if ("VoyoCategoryType" == data.__typename && section.getActivity() != null) {
                    val item = data as CategoryQuery.AsVoyoCategoryType
                    section.detailsTitle.setText(item.title)
                    // The subtitle is always set to a single space here, replacing whatever the
                    // previous item left.
                    section.detailsSubtitle.setText(" ")
                    section.detailsDesc.setText(item.description)
                    val image = item.image
                    if (image != null) {
                        val src = image.src
                        if (src != null) {
                            // This branch asks for the 640x360 size, smaller than the 960x540 that
                            // branches 22 and 24 use.
                            val imgUrl = src.replace("PLACEHOLDER", "640x360")
                            Glide.c(section.context).h(section)
                                .s(imgUrl)
                                .L(DrawableTransitionOptions.b())
                                .C(section.detailsImage)
                        }
                    }
                }
            }

            // sections
            24 -> {
                val section = target as SectionFragment
                val material = argument as Payload
                // The image is cleared to transparent first, so the old picture is gone even when
                // no new image loads or the branch returns early.
                section.detailsImage.setImageResource(android.R.color.transparent)
                var title: String? = ""
                var subtitle = ""
                var description: String? = ""
                var imgUrl: String? = null
                var trailerId: String? = null
                when (material.__typename) {
                    "VideoType" -> {
                        val videoMeta = material.videoMeta
                        title = material.title
                        description = material.description
                        imgUrl = material.imageTypeSrc
                        // A VideoType without videoMeta returns after the image was cleared but
                        // before any text is set.
                        if (videoMeta == null) return
                        if (videoMeta.originalTitle != null) {
                            subtitle = videoMeta.originalTitle
                        }
                        if (videoMeta.year != null && videoMeta.year != 0) {
                            if (subtitle.isNotEmpty()) subtitle += "  •  "
                            subtitle += videoMeta.year
                        }
                        val rate = videoMeta.imdbRating
                        // The rating is shown as stored, without going through toRating as
                        // branches 21 and 22 do.
                        if (rate != null && rate > 0f) subtitle += "  •  IMDb: $rate"
                        var restriction = videoMeta.restriction
                        if (restriction != null && restriction != "") {
                            when (restriction) {
                                "12", "15", "18" -> restriction += "+"
                            }
                            // Unlike branch 22, a restriction of "0" is appended here as well.
                            subtitle += "  •  $restriction"
                        }
                        if (material.length != null) {
                            val length = material.length?.let {
                                section.app.formatLength(it)
                            }
                            subtitle += "  •  $length"
                        }
                        val trailer = videoMeta.trailer
                        // An id of 0 is treated as no trailer; any other id is kept as a string
                        // for the delayed post at the end.
                        if (trailer != null && trailer.id != 0) {
                            trailerId = trailer.id.toString()
                        }
                    }
                    "LiveStreamType" -> {
                        // A non-null empty subtitle makes the stream title the heading. Otherwise,
                        // null included, the subtitle becomes the heading and the stream title
                        // moves into the subtitle line. Example when not live, with day "Mon" and
                        // time "20:00": the first case gives "Mon <at_text> 20:00", the second
                        // gives "<title>  •  Mon, 20:00".
                        if (material.subtitle != null && material.subtitle == "") {
                            title = material.title
                            if (material.isNowOn) {
                                subtitle = section.getString(R.string.live_now)
                            } else if (material.dayDescription != null && material.timeStartDescription != null) {
                                subtitle =
                                    "${material.dayDescription} ${section.getString(R.string.at_text)} ${material.timeStartDescription}"
                            }
                        } else {
                            title = material.subtitle
                            if (material.isNowOn) {
                                subtitle = section.getString(R.string.live_now)
                                subtitle += "  •  ${material.title}"
                            } else if (material.dayDescription != null && material.timeStartDescription != null) {
                                subtitle =
                                    "${material.title}  •  ${material.dayDescription}, ${material.timeStartDescription}"
                            }
                        }
                        description = material.description
                        imgUrl = material.imageTypeSrc
                    }
                    "VoyoCategoryType" -> {
                        title = material.title
                        description = material.description
                        imgUrl = material.imageTypeSrc
                        if (material.originalTitle != null) {
                            subtitle = material.originalTitle
                        }
                        if (material.year != null && material.year != 0) {
                            if (subtitle.isNotEmpty()) subtitle += "  •  "
                            subtitle += material.year
                        }
                        if (material.imdbRating != null) {
                            val imdbRating = material.imdbRating
                            if (imdbRating.toFloat() > 0f) {
                                subtitle += "  •  IMDb: ${material.imdbRating}"
                            }
                        }
                        // Only the first trailer is used; it is cast to Payload and its id is kept
                        // as a string.
                        if (material.trailers != null && material.trailers.size > 0) {
                            trailerId = (material.trailers[0] as Payload).id.toString()
                        }
                    }
                    "epg_type" -> {
                        // epg_type always shows the live_now text followed by the item's subtitle,
                        // and the description is cleared.
                        subtitle = section.getString(R.string.live_now)
                        subtitle += "  •  ${material.subtitle}"
                        description = ""
                        title = material.title
                        imgUrl = material.imageTypeSrc
                    }
                }
                // The text views are written for every typename; an unknown one gets empty title,
                // subtitle and description from the defaults above.
                section.detailsTitle.setText(title)
                section.detailsSubtitle.setText(subtitle)
                section.detailsDesc.setText(description)
                if (imgUrl != null) {
                    val url = imgUrl.replace("PLACEHOLDER", "960x540")
                    val context = section.context
                    // The image loads only when the fragment still has a context and canLoadImages
                    // allows it; otherwise the transparent image set at the top stays.
                    if (context != null && GlobalHelper.canLoadImages(section.app)) {
                        Glide.c(context).f(context)
                            .s(url)
                            .L(DrawableTransitionOptions.b())
                            .C(section.detailsImage)
                    }
                }
                if (trailerId != null) {
                    val itemId = material.id
                    // After 2500 ms the handler runs a b_2 built from the section, the trailer id,
                    // the item id and 4; any branch that set trailerId leads to this post.
                    section.handler.postDelayed(b_2(section, trailerId, itemId, 4), 2500L)
                }
            }

            25 -> {
                val uri: Uri = target as Uri
                val fragment: VideoSlidePageFragment = argument as VideoSlidePageFragment

                // The item comes from a() after the uri has been written into the builder's field
                // b.
                val builder = MediaItem.Builder()
                builder.b = uri
                val mediaItem = builder.a()

                // Set the MediaItem on the player and start preparation.
                val player = fragment.player
                // When the fragment has no player, the item is dropped and nothing else happens.
                if (player != null) {
                    val basePlayer = player as BasePlayer
                    basePlayer.p0(mediaItem)
                    fragment.playerView.setPlayer(player)
                    // The fragment's stored playbackPosition is passed to m0 together with 0 and
                    // false.
                    basePlayer.m0(0, fragment.playbackPosition, false)
                    player.d()
                    // The flag is true only when the fragment is not marked paused and is resumed;
                    // for example, a resumed fragment with isPaused set passes false.
                    player.F(!fragment.isPaused && fragment.isResumed)
                }

            }

            26 -> {
                val watchbackFragment = target as WatchbackFragment
                val days = argument as List<*>
                val selectedDay = watchbackFragment.selectedDayId
                val savedDayPosition = watchbackFragment.savedDayPosition
                val selectedDayPosition = watchbackFragment.selectedDayPosition
                val dayAdapter = watchbackFragment.dayAdapter
                // needsReload decides between restoring a selection and jumping to the end of the
                // day list.
                if (watchbackFragment.needsReload) {
                    // When savedDayPosition is 2, the selection is found by matching selectedDayId
                    // against the adapter's days; otherwise selectedDayPosition is selected
                    // directly.
                    if (savedDayPosition == 2) {
                        if (dayAdapter != null && selectedDay != null) {
                            val dayId = selectedDay.toInt()
                            val adapterDays = dayAdapter.days
                            val listSize = adapterDays.size
                            var currentArrayIndex = 0
                            // The loop scans the whole list without stopping, so the last match
                            // wins: days [3, 5, 5] with id 5 select index 2.
                            while (currentArrayIndex < listSize) {
                                val day = adapterDays[currentArrayIndex] as Number
                                if (day.toInt() == dayId) {
                                    dayAdapter.selectedPosition = currentArrayIndex
                                }
                                currentArrayIndex++
                            }
                            // When nothing matched and no earlier selection exists, index 0 is
                            // selected; an existing non-null selection is kept when nothing
                            // matches.
                            if (dayAdapter.selectedPosition == null) {
                                dayAdapter.selectedPosition = 0
                            }
                            val selectedPosition = dayAdapter.selectedPosition
                            if (selectedPosition != null) {
                                dayAdapter.notifyItemChanged(selectedPosition)
                            }
                        }
                    } else if (dayAdapter != null) {
                        dayAdapter.selectPosition(selectedDayPosition)
                    }
                    // In both sub-cases the recycler scrolls to selectedDayPosition, whatever
                    // index the matching loop chose.
                    watchbackFragment.dayRecycler.scrollToPosition(selectedDayPosition)
                } else {
                    if (dayAdapter != null) {
                        dayAdapter.scrollToLastElement = true
                        dayAdapter.notifyDataSetChanged()
                    }
                    // Without a reload the list scrolls to its last index, days.size - 1; three
                    // days give index 2, and an empty list gives -1.
                    watchbackFragment.dayRecycler.scrollToPosition(days.size - 1)
                }
            }

            27 -> {
                val app: globalapp = target as globalapp
                val currentActivity: Activity = argument as Activity
                // The current activity is handed to attachActivity on the application object.
                app.attachActivity(currentActivity)
            }

            else -> {
                // Every action code without its own branch arrives here, and the fragment and
                // payload go unchanged to the static showItemDetails.
                val choiceFragment = target as MyChoiceFragment
                val item = argument as Payload
                MyChoiceFragment.showItemDetails(choiceFragment, item)
            }

        }
    }
}
