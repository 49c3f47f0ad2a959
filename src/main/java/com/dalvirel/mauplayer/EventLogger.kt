/*
 * Writes one debug line per handled player event, each stamped with the seconds since construction
 * to two decimals; player errors go to the error log with the exception attached. The track
 * selector is read only to label track changes adaptive or fixed.
 */
package com.dalvirel.mauplayer

import android.os.SystemClock
import android.util.Log
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.video.VideoRendererEventListener

/**
 * Logs the player's events (MauPlayer with debugLogger), each with the seconds since the logger was made.
 */
class EventLogger(private val trackSelector: DefaultTrackSelector) : Player.EventListener, AudioRendererEventListener,
        VideoRendererEventListener, MetadataOutput {

    /**
     * elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so the
     * stamps stay monotonic.
     */
    private val startTimeMs = SystemClock.elapsedRealtime()

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        Log.d(TAG, "state [${sessionTime()}, $playWhenReady, ${stateName(playbackState)}]")
    }

    override fun onPlayerError(error: ExoPlaybackException?) {
        Log.e(TAG, "playerFailed [${sessionTime()}]", error)
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {
        // Reflects whether the selector has an adaptive factory, not which tracks were chosen.
        val selection = if (trackSelector.adaptiveTrackSelectionFactory != null) "adaptive" else "fixed"
        // Logs only the counts; a null array prints as null.
        Log.d(TAG, "tracksChanged [${sessionTime()}, groups: ${trackGroups?.length}, selections: ${trackSelections?.length}, $selection]")
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {
        Log.d(TAG, "playbackParameters [${sessionTime()}, speed: ${playbackParameters?.speed}, pitch: ${playbackParameters?.pitch}]")
    }

    override fun onMetadata(metadata: Metadata?) {
        Log.d(TAG, "metadata [${sessionTime()}]")
    }

    /**
     * E.g. 1500 ms after construction gives 1500 / 1000f = 1.5, logged as 1.50; the default locale
     * may print a comma instead of a point.
     */
    private fun sessionTime() = String.format("%.2f", (SystemClock.elapsedRealtime() - startTimeMs) / 1000f)

    /**
     * One-letter codes keep the line short; an unknown state logs ?.
     */
    private fun stateName(state: Int) = when (state) {
        Player.STATE_BUFFERING -> "B"
        Player.STATE_ENDED -> "E"
        Player.STATE_IDLE -> "I"
        Player.STATE_READY -> "R"
        else -> "?"
    }

    companion object {
        private const val TAG = "EventLogger"
    }
}
