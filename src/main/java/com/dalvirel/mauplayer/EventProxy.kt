/*
 * Each setter stores one lambda, and each event method forwards its arguments to that lambda when
 * set, so an event with no lambda is dropped silently. Setting a listener again replaces the
 * earlier one, giving at most one handler per event, and none can be cleared back to null. Some
 * events are reshaped on the way: track changes pass only the selections, the first rendered frame
 * becomes true, and player errors are passed as plain Exception.
 */
package com.dalvirel.mauplayer

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioCapabilities
import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.video.VideoRendererEventListener
import java.io.IOException

/**
 * One object for every ExoPlayer listener MauPlayer registers; each event goes to the one lambda set for it. The load
 * error and audio capabilities handlers take the calls of a media source or an AudioCapabilitiesReceiver given this
 * proxy.
 */
class EventProxy : Player.EventListener, SimpleExoPlayer.VideoListener, MetadataOutput, VideoRendererEventListener,
        DefaultDrmSessionEventListener {

    /**
     * Takes all thirteen adaptive load error arguments in the order onLoadError receives them.
     */
    private var onAdaptiveMediaSourceLoadErrorListener: ((DataSpec?, Int, Int, Format?, Int, Any?, Long, Long, Long, Long, Long, IOException?, Boolean) -> Unit)? = null
    private var onAudioCapabilitiesChangedListener: ((AudioCapabilities) -> Unit)? = null
    /**
     * Only the one-argument onLoadError invokes this.
     */
    private var onExtractorMediaSourceLoadErrorListener: ((IOException) -> Unit)? = null
    private var onMetadataListener: ((Metadata?) -> Unit)? = null
    private var onPlaybackParametersChangedListener: ((PlaybackParameters?) -> Unit)? = null
    /**
     * Typed as Exception, so handlers see the ExoPlaybackException only as its supertype; it may
     * be null.
     */
    private var onPlayerErrorListener: ((Exception?) -> Unit)? = null
    private var onPlayerStateChangedListener: ((Boolean, Int) -> Unit)? = null
    /**
     * Receives only the selections; the track groups are not passed on.
     */
    private var onTracksChangedListener: ((TrackSelectionArray?) -> Unit)? = null
    private var onVideoSizeChangedListener: ((Int, Int, Int, Float) -> Unit)? = null
    /**
     * Invoked only with true, since the first-frame event carries no data.
     */
    private var onVideoRenderedListener: ((Boolean) -> Unit)? = null
    /**
     * Invoked only from onDrmSessionManagerError; no other DRM session event reaches it.
     */
    private var onDrmEventListener: ((Exception?) -> Unit)? = null

    /**
     * The lambda must match the thirteen-argument list exactly, including the nullable DataSpec,
     * Format, data object and error.
     */
    fun setOnAdaptiveMediaSourceLoadErrorListener(listener: (DataSpec?, Int, Int, Format?, Int, Any?, Long, Long, Long, Long, Long, IOException?, Boolean) -> Unit) {
        onAdaptiveMediaSourceLoadErrorListener = listener
    }

    fun setOnAudioCapabilitiesChangedListener(listener: (AudioCapabilities) -> Unit) {
        onAudioCapabilitiesChangedListener = listener
    }

    fun setOnExtractorMediaSourceLoadErrorListener(listener: (IOException) -> Unit) {
        onExtractorMediaSourceLoadErrorListener = listener
    }

    fun setOnMetadataListener(listener: (Metadata?) -> Unit) {
        onMetadataListener = listener
    }

    fun setOnPlaybackParametersChangedListener(listener: (PlaybackParameters?) -> Unit) {
        onPlaybackParametersChangedListener = listener
    }

    fun setOnPlayerErrorListener(listener: (Exception?) -> Unit) {
        onPlayerErrorListener = listener
    }

    fun setOnPlayerStateChangedListener(listener: (Boolean, Int) -> Unit) {
        onPlayerStateChangedListener = listener
    }

    fun setOnTracksChangedListener(listener: (TrackSelectionArray?) -> Unit) {
        onTracksChangedListener = listener
    }

    fun setOnVideoSizeChangedListener(listener: (Int, Int, Int, Float) -> Unit) {
        onVideoSizeChangedListener = listener
    }

    fun setOnVideoRenderedListener(listener: (Boolean) -> Unit) {
        onVideoRenderedListener = listener
    }

    fun setOnDrmEventListener(listener: (Exception?) -> Unit) {
        onDrmEventListener = listener
    }

    // Adaptive (DASH, SmoothStreaming, HLS) media source
    fun onLoadError(dataSpec: DataSpec?, dataType: Int, trackType: Int, trackFormat: Format?, trackSelectionReason: Int, trackSelectionData: Any?, mediaStartTimeMs: Long, mediaEndTimeMs: Long, elapsedRealtimeMs: Long, loadDurationMs: Long, bytesLoaded: Long, error: IOException?, wasCanceled: Boolean) {
        // Argument order must stay identical to the listener type, as the adjacent Int and Long
        // parameters would swap without a type error.
        onAdaptiveMediaSourceLoadErrorListener?.invoke(dataSpec, dataType, trackType, trackFormat, trackSelectionReason, trackSelectionData, mediaStartTimeMs, mediaEndTimeMs, elapsedRealtimeMs, loadDurationMs, bytesLoaded, error, wasCanceled)
    }

    // Extractor media source
    fun onLoadError(error: IOException) {
        // Same name as the adaptive overload; Kotlin picks this one for a single IOException
        // argument.
        onExtractorMediaSourceLoadErrorListener?.invoke(error)
    }

    fun onAudioCapabilitiesChanged(audioCapabilities: AudioCapabilities) {
        // Non-null capabilities only; the lambda type does not allow null.
        onAudioCapabilitiesChangedListener?.invoke(audioCapabilities)
    }

    override fun onMetadata(metadata: Metadata?) {
        onMetadataListener?.invoke(metadata)
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {
        onPlaybackParametersChangedListener?.invoke(playbackParameters)
    }

    override fun onPlayerError(error: ExoPlaybackException?) {
        // The ExoPlaybackException is passed on unchanged, only widened to Exception.
        onPlayerErrorListener?.invoke(error)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        onPlayerStateChangedListener?.invoke(playWhenReady, playbackState)
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {
        // trackGroups is dropped here.
        onTracksChangedListener?.invoke(trackSelections)
    }

    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        // All four values pass through unchanged, so a non-zero rotation is still left for the
        // handler to apply.
        onVideoSizeChangedListener?.invoke(width, height, unappliedRotationDegrees, pixelWidthHeightRatio)
    }

    override fun onRenderedFirstFrame() {
        onVideoRenderedListener?.invoke(true)
    }

    override fun onDrmSessionManagerError(e: Exception?) {
        // Forwards DRM session manager errors, which may be null.
        onDrmEventListener?.invoke(e)
    }
}
