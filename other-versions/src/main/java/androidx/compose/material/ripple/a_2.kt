/*
 * A Runnable that dispatches on kind to one action on target, mostly by handing target to a static
 * helper of a library or app class. Kind 17 runs a player tick: it locks seeking during ad breaks,
 * syncs the watch-next row, pushes analytics, drives the next-video countdown and then reschedules
 * itself after 500 ms. Target must match the type its kind expects, or the cast throws
 * ClassCastException.
 */
package androidx.compose.material.ripple

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.compose.ui.text.input.TextInputServiceAndroid
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransition
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.video.CompositingVideoSinkProvider
import androidx.room.InvalidationTracker
import androidx.tvprovider.media.tv.PreviewChannelHelper
import androidx.tvprovider.media.tv.WatchNextProgram
import androidx.work.CoroutineWorker
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.apollographql.apollo.cache.normalized.ApolloStoreOperation
import com.apollographql.apollo.internal.batch.PeriodicJobSchedulerImpl
import com.google.firebase.installations.FirebaseInstallations
import com.renvovia.voyo.adapters.AssetAdapter
import com.renvovia.voyo.adapters.DayAdapter
import com.renvovia.voyo.fragments.PetkaFragment
import com.renvovia.voyo.fragments.PlayerFragment
import com.renvovia.voyo.player.PlaybackGlue
import com.renvovia.voyo.player.PlayerSeekProvider
import com.renvovia.voyo.utils.bookmarks.MyChoiceFragment
import com.renvovia.voyo.utils.classes.Payload
import com.renvovia.voyo.utils.helpers.TvRecommendedUtils
import io.reactivex.rxjava3.android.MainThreadDisposable
import net.zenvatra.voyo.cmebg.R

class a_2(
    val kind: Int,
    val target: Any?
) : Runnable {

    // Periodic player update: ad-break seek locking, watch-next row, analytics and the next-video countdown.
    private fun updatePlayback() {
        // Only kind 17 reaches here, so target must be a PlayerFragment.
        val playerFragment = target as PlayerFragment
        val player = playerFragment.player
        if (player != null) {
            val position = player.b()
            val adBreaks = playerFragment.epgAdsHelper.adBreaks
            var inAdBreak = false
            if (adBreaks != null) {
                // The millisecond value is integer-divided before conversion, so fractions are
                // dropped: 12999 becomes 12.0. Both ad-break bounds are strict, so 12.0 is not
                // inside a break from 10 to 12.
                val seconds = (position / 1000).toDouble()
                for (adBreak in adBreaks) {
                    if (seconds > adBreak.from && seconds < adBreak.to) {
                        inAdBreak = true
                        break
                    }
                }
            }
            // Only the "epg_type" play type toggles seek controls. Other play types skip the
            // ad-break handling entirely.
            if (playerFragment.playType == "epg_type") {
                if (inAdBreak) {
                    playerFragment.playbackGlue?.setSeekProvider(null)
                    playerFragment.playbackGlue?.setSeekEnabled(false)
                    playerFragment.playbackGlue?.let { glue ->
                        val adapter = glue.actionsAdapter
                        if (adapter != null) {
                            adapter.remove(glue.rewindAction)
                            adapter.remove(glue.fastForwardAction)
                        }
                        // The flag records that rewind and fast-forward were taken out, so the
                        // else branch re-adds them once and never duplicates them on later ticks.
                        glue.seekActionsRemoved = true
                    }
                    playerFragment.playbackGlue?.setSubtitle(
                        playerFragment.getString(R.string.after_ads, playerFragment.title)
                    )
                } else {
                    // The seek provider is cleared first and attached again afterwards, on every
                    // tick outside an ad break.
                    playerFragment.playbackGlue?.setSeekProvider(null)
                    playerFragment.playbackGlue?.setSeekEnabled(true)
                    playerFragment.playbackGlue?.let { glue ->
                        val adapter = glue.actionsAdapter
                        if (adapter != null && glue.seekActionsRemoved) {
                            adapter.add(glue.rewindAction)
                            adapter.add(glue.fastForwardAction)
                        }
                        glue.seekActionsRemoved = false
                    }
                    playerFragment.playbackGlue?.setSubtitle(playerFragment.title)
                    PlayerSeekProvider.attach(playerFragment.playbackGlue)
                }
            }
        }
        // A null view means the fragment has no view, so the watch-next update, analytics and
        // reschedule are all skipped, and the tick loop stops.
        if (playerFragment.view != null) {
            if (Util.a >= 26 && playerFragment.view != null) {
                val currentPlayer = playerFragment.player
                if (currentPlayer != null && playerFragment.posterUrl != null) {
                    val duration = currentPlayer.a()
                    val currentPosition = currentPlayer.b()
                    val payload = Payload(
                        playerFragment.contentId,
                        playerFragment.title,
                        playerFragment.description,
                        playerFragment.imageUrl,
                        duration,
                        currentPosition,
                        playerFragment.posterUrl
                    )
                    payload.setPlayType(playerFragment.playType)
                    payload.setSeasonEpisode(playerFragment.season, playerFragment.episode)
                    if (payload.isTypeNormalOrCategory()) {
                        // Example: with duration 100000 and position 96000, 96000 exceeds 95000,
                        // so the else branch removes the entry from the watch-next row. At
                        // position 90000 the row is updated instead. A non-positive duration
                        // always takes the update path unless n() returns 4.
                        if (currentPlayer.n() != 4 && (duration <= 0L || !(currentPosition > duration * 0.95))) {
                            val context = playerFragment.requireContext()
                            // Locking on TvRecommendedUtils keeps concurrent ticks from
                            // interleaving the read, prune and write of the row.
                            synchronized(TvRecommendedUtils) {
                                val programs = TvRecommendedUtils.getWatchNextPrograms(context)
                                if (programs.size > 6) {
                                    // Removes the least recently engaged program, so the row does
                                    // not keep growing.
                                    var oldest = programs[0]
                                    for (program in programs) {
                                        // A missing engagement time counts as -1, so such programs
                                        // are chosen first. On ties the earlier program in the
                                        // list is kept.
                                        val engagement = program.e.getAsLong("last_engagement_time_utc_millis") ?: -1L
                                        val oldestEngagement = oldest.e.getAsLong("last_engagement_time_utc_millis") ?: -1L
                                        if (engagement < oldestEngagement) {
                                            oldest = program
                                        }
                                    }
                                    TvRecommendedUtils.removeFromWatchNext(context, oldest.e.getAsString("content_id"))
                                }
                                val existing = programs.firstOrNull {
                                    it.e.getAsString("content_id") == payload.getVoyoKey()
                                }
                                // Seeding the builder from an existing program keeps its other
                                // fields, and the payload then overwrites its own.
                                val builder = if (existing == null) {
                                    WatchNextProgram.Builder()
                                } else {
                                    WatchNextProgram.Builder(existing)
                                }
                                payload.copyToBuilder(builder)
                                val currentTimeMillis = System.currentTimeMillis()
                                builder.a.put("last_engagement_time_utc_millis", currentTimeMillis)
                                // Example: start-at 120 with length 3600 gives 0. A start-at of 0,
                                // or a null or non-positive length, gives -1.
                                val watchNextType = if (payload.getStartAt() > 0) {
                                    val length = payload.getLength()
                                    if (length != null && length > 0) 0 else -1
                                } else {
                                    -1
                                }
                                builder.a.put("watch_next_type", watchNextType)
                                val uri = Uri.parse(
                                    TvRecommendedUtils.buildIntent(context, payload.getVoyoKey(), true).toUri(Intent.URI_INTENT_SCHEME)
                                )
                                builder.a.put("intent_uri", uri?.toString())
                                val program = WatchNextProgram(builder)
                                // A program that matched content_id goes to f together with
                                // existing.a(). A new one goes to d. Any exception is logged and
                                // not rethrown, so the tick continues.
                                try {
                                    if (existing != null) {
                                        PreviewChannelHelper(context).f(program, existing.a())
                                    } else {
                                        PreviewChannelHelper(context).d(program)
                                    }
                                } catch (e: Exception) {
                                    Log.e(TvRecommendedUtils.TAG, "Unable to add program to watch next row")
                                }
                            }
                        } else {
                            val context = playerFragment.requireContext()
                            TvRecommendedUtils.removeFromWatchNext(context, payload.getVoyoKey())
                        }
                    }
                }
            }
            // The reschedule is the last statement in this try block. An exception thrown before
            // it is printed and the 500 ms loop ends.
            try {
                val currentPlayer = playerFragment.player
                if (currentPlayer != null) {
                    // The last argument is true once the position in whole seconds passes
                    // nextVideoStart.
                    playerFragment.gtmHelper.pushPlaybackEvent(
                        playerFragment.gtmContentData,
                        playerFragment.contentId,
                        playerFragment.title,
                        playerFragment.season,
                        currentPlayer,
                        currentPlayer.b() / 1000 > playerFragment.nextVideoStart
                    )
                    val remaining = currentPlayer.a() - currentPlayer.b()
                    // The pending flag is cleared before sending, so the start event fires once,
                    // on the first tick past 5 seconds.
                    if (currentPlayer.b() / 1000 > 5L && playerFragment.firstProgressPending && playerFragment.startEventEnabled) {
                        playerFragment.firstProgressPending = false
                        playerFragment.sendPlaybackStarted()
                    }
                    // The countdown runs only with at least 1000 ms left, a non-zero
                    // nextVideoStart, and the position in seconds past it.
                    if (remaining >= 1000L && playerFragment.nextVideoStart != 0 && currentPlayer.b() / 1000 > playerFragment.nextVideoStart) {
                        if (playerFragment.hasNextVideo) {
                            playerFragment.nextTitleView?.text = playerFragment.nextPlayItem?.meta?.title ?: ""
                            // Example: a duration of 3600000 with nextVideoStart 3595 leaves 5
                            // seconds, fewer than 10. The countdown then shows the remaining time:
                            // 4200 ms left shows 4.
                            if (currentPlayer.a() / 1000 - playerFragment.nextVideoStart < 10L) {
                                playerFragment.showNextVideoOverlay()
                                val seconds = remaining.toInt() / 1000
                                playerFragment.countdownView?.text = seconds.toString()
                            } else {
                                val positionSeconds = (currentPlayer.b() / 1000).toInt()
                                // Example: with nextVideoStart 3000 and position 3004, the
                                // countdown shows 6. At 3010 it shows 0 and the next video plays.
                                // Past 3010 the overlay is hidden.
                                val countdown = 10 - (positionSeconds - playerFragment.nextVideoStart)
                                playerFragment.countdownView?.text = countdown.toString()
                                val countdownEnd = playerFragment.nextVideoStart + 10
                                if (positionSeconds < countdownEnd) {
                                    playerFragment.showNextVideoOverlay()
                                } else if (positionSeconds == countdownEnd) {
                                    playerFragment.showNextVideoOverlay()
                                    playerFragment.playNextVideo(false)
                                } else {
                                    playerFragment.nextVideoOverlay?.visibility = View.GONE
                                }
                            }
                        } else {
                            playerFragment.nextVideoOverlay?.visibility = View.GONE
                        }
                    } else {
                        if (playerFragment.nextVideoOverlay?.visibility == View.VISIBLE) {
                            playerFragment.nextVideoOverlay?.visibility = View.GONE
                        }
                    }
                    // The same progressRunnable is posted again, so this tick repeats every 500 ms
                    // while the view and the player exist.
                    playerFragment.view?.postDelayed(playerFragment.progressRunnable, 500L)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun run() {
        // Kinds 2, 12 and any value above 19 fall through to else, which casts target to
        // MainThreadDisposable.
        when (kind) {
            0 -> RippleHostView.a(target as RippleHostView)
            1 -> TextInputServiceAndroid.g(target as TextInputServiceAndroid)
            3 -> {
                // The cast is unchecked, so the element type is not verified here.
                val transitioningViews = target as ArrayList<View>
                FragmentTransition.c(transitioningViews, View.INVISIBLE)
            }
            4 -> Fragment.z(target as Fragment)
            5 -> {
                val analyticsCollector = target as DefaultAnalyticsCollector
                val eventTime: AnalyticsListener.EventTime = analyticsCollector.p0()
                // The a_2 built here comes from the media3 analytics package and is a different
                // class from this one.
                analyticsCollector.u0(eventTime, 1028, androidx.media3.exoplayer.analytics.a_2(4, eventTime))
                analyticsCollector.y.d()
            }
            6 -> CompositingVideoSinkProvider.m(target as CompositingVideoSinkProvider)
            7 -> {
                val invalidationTracker = target as InvalidationTracker
                // Clearing h and calling j.d() both happen while holding the lock on o.
                synchronized(invalidationTracker.o) {
                    invalidationTracker.h = false
                    invalidationTracker.j.d()
                }
            }
            8 -> CoroutineWorker.a(target as CoroutineWorker)
            9 -> ConstraintTrackingWorker.b(target as ConstraintTrackingWorker)
            10 -> ApolloStoreOperation.a(target as ApolloStoreOperation<*>)
            // Target must be a no-argument function returning Unit.
            11 -> PeriodicJobSchedulerImpl.a(target as () -> Unit)
            13 -> FirebaseInstallations.b(target as FirebaseInstallations)
            14 -> {
                (target as AssetAdapter.ViewHolder).itemView.requestFocus()
            }
            15 -> {
                (target as DayAdapter.ViewHolder).itemView.requestFocus()

            }
            16 -> {
                (target as PetkaFragment).petkaRecycler.requestFocus()
            }
            17 -> updatePlayback()
            18 -> {
                val playbackGlue = target as PlaybackGlue
                // Controls are hidden only while the glue reports playing and has a host.
                // Otherwise nothing happens.
                playbackGlue.host?.takeIf { playbackGlue.isPlaying }?.hideControlsOverlay(true)
            }
            19 -> {
                (target as MyChoiceFragment).rvMyProgrammes?.requestFocus()
            }
            else -> (target as MainThreadDisposable).a()
        }
    }
}
