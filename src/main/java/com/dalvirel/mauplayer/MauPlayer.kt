/*
 * Wraps a SimpleExoPlayer so a caller can play one media URI at a time, with optional DRM, an
 * OkHttp or default HTTP stack, and player events delivered to plain Kotlin lambdas.
 * setMediaSource must be called first: on its first call it builds the track selector, the
 * optional DRM session manager and the player, attaches the player to the given view, and then
 * prepares a DASH, SmoothStreaming, HLS or progressive source chosen from the URI or an extension
 * override. The play, pause, stop and seek methods then act on that player and on the stored
 * mediaSource. Player events reach the single eventProxy, whose callbacks, set in init, fan out to
 * the listener lists held here. The playerNeedsPrepare flag is raised by stop and by player
 * errors, and it makes the next play re-prepare the stored source before playback resumes.
 */
package com.dalvirel.mauplayer

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.facebook.stetho.Stetho
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.ParserException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioCapabilities
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.MediaDrmCallback
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.util.Util
import okhttp3.OkHttpClient
import java.io.IOException
import java.util.UUID

/**
 * When trackSelectorEnabled is true, video tracks are picked by AdaptiveTrackSelection driven by
 * bandwidthMeter; when false, a DefaultTrackSelector with no adaptive factory is used. When
 * debugLogger is true, Stetho is initialised and an EventLogger is attached to the player as well.
 */
class MauPlayer(val context: Context, val debugLogger: Boolean = false, val trackSelectorEnabled: Boolean = true) {
    /**
     * A single meter serves the whole lifetime of this object. Every data source factory reports
     * its transfers to it, and the adaptive track selection reads its estimate, so the two must
     * share this instance.
     */
    private val bandwidthMeter = DefaultBandwidthMeter()
    /**
     * Assigned only when setMediaSource creates the player. Reading it before that first
     * successful creation throws UninitializedPropertyAccessException.
     */
    private lateinit var trackSelector: DefaultTrackSelector

    /**
     * True when the player has no prepared source it can resume: after creation, after stop(), or
     * after a player error. play() checks it and calls prepare again before starting.
     */
    private var playerNeedsPrepare = false

    /**
     * The one listener object registered with the player, and also with the DRM session manager,
     * as the player, video, metadata, video debug and DRM event listener.
     */
    private var eventProxy = EventProxy()

    private lateinit var eventLogger: EventLogger

    /**
     * Null until setMediaSource builds the player, and null again after release(). Every control
     * method uses ?. on it, so calling one of them while it is null does nothing.
     */
    var player: SimpleExoPlayer? = null
        private set

    /**
     * Starts at 0, not C.INDEX_UNSET. setMediaSource uses it as the window to seek in and to
     * decide whether prepare should reset the position.
     */
    private var resumeWindow: Int = 0
    private var resumePosition: Long = 0

    /**
     * Stays null unless a DRM scheme was given on the call that built the player. Later calls
     * reuse the player and never rebuild it.
     */
    private var drmSessionManager: DrmSessionManager<FrameworkMediaCrypto>? = null

    /**
     * The last source built by setMediaSource. play() re-prepares this object after stop or an
     * error, and does nothing while it is null.
     */
    private var mediaSource: MediaSource? = null

    /**
     * Bound to the main looper, so the DRM session manager posts its events to eventProxy on the
     * main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    val duration
        get() = player?.duration ?: 0

    val currentPosition
        get() = player?.currentPosition ?: 0

    /**
     * Computed from two separate reads of the player. With a duration of 60000 ms and a position
     * of 15000 ms, the result is 45000 ms.
     */
    val remainingTime
        get() = duration - (player?.currentPosition ?: 0)

    val bufferedPercentage
        get() = player?.bufferedPercentage ?: 0

    val bufferedPosition
        get() = player?.bufferedPosition ?: 0

    /**
     * Reflects the requested play state, not whether frames are advancing. It stays true while the
     * player is buffering.
     */
    val isPlaying
        get() = player?.playWhenReady ?: false

    val playbackState
        get() = player?.playbackState ?: Player.STATE_IDLE

    val volume
        get() = player?.volume ?: 0F //0-1

    val playBackParameters
        get() = player?.playbackParameters

    val playbackParameters
        get() = player?.playbackParameters

    /**
     * One list per event type. Listeners run in the order they were added, and removal relies on
     * the same lambda instance being passed back.
     */
    private val onAdaptiveMediaSourceLoadErrorListeners = ArrayList<(dataSpec: DataSpec?, dataType: Int, trackType: Int, trackFormat: Format?, trackSelectionReason: Int, trackSelectionData: Any?, mediaStartTimeMs: Long, mediaEndTimeMs: Long, elapsedRealtimeMs: Long, loadDurationMs: Long, bytesLoaded: Long, error: IOException?, wasCanceled: Boolean) -> Unit>()
    private var onAudioCapabilitiesChangedListeners = ArrayList<(audioCapabilities: AudioCapabilities) -> Unit>()
    private val onExtractorMediaSourceLoadErrorListeners = ArrayList<(error: IOException) -> Unit>()
    private val onMetadataListeners = ArrayList<(metadata: Metadata?) -> Unit>()
    private val onPlaybackParametersListeners = ArrayList<(parameters: PlaybackParameters?) -> Unit>()
    private val onPlayerErrorListeners = ArrayList<(error: Exception?) -> Unit>()
    private val onPlayerStateChangedListeners = ArrayList<(playWhenReady: Boolean, playbackState: Int) -> Unit>()
    private var onTracksChangedListeners = ArrayList<(trackSelections: TrackSelectionArray?) -> Unit>()
    private val onVideoSizeChangedListeners = ArrayList<(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) -> Unit>()
    private val onVideoRenderedListeners = ArrayList<(rendered: Boolean) -> Unit>()
    private val onDrmErrorListeners = ArrayList<(exception: Exception?) -> Unit>()

    /**
     * Each callback set here relays one eventProxy event to every lambda in the matching list.
     * Callers register through the add methods below, never on eventProxy directly.
     */
    init {
        // Setup internal listeners
        eventProxy.setOnAdaptiveMediaSourceLoadErrorListener { dataSpec: DataSpec?, dataType: Int, trackType: Int, trackFormat: Format?, trackSelectionReason: Int, trackSelectionData: Any?, mediaStartTimeMs: Long, mediaEndTimeMs: Long, elapsedRealtimeMs: Long, loadDurationMs: Long, bytesLoaded: Long, error: IOException?, wasCanceled: Boolean ->
            onAdaptiveMediaSourceLoadErrorListeners.forEach { listener ->
                listener(dataSpec, dataType, trackType, trackFormat, trackSelectionReason, trackSelectionData, mediaStartTimeMs, mediaEndTimeMs, elapsedRealtimeMs, loadDurationMs, bytesLoaded, error, wasCanceled)
            }
        }
        eventProxy.setOnAudioCapabilitiesChangedListener { audioCapabilities: AudioCapabilities ->
            onAudioCapabilitiesChangedListeners.forEach { listener ->
                listener(audioCapabilities)
            }
        }
        eventProxy.setOnExtractorMediaSourceLoadErrorListener { error ->
            onExtractorMediaSourceLoadErrorListeners.forEach { listener ->
                listener(error)
            }
        }
        eventProxy.setOnMetadataListener { metadata ->
            onMetadataListeners.forEach { listener ->
                listener(metadata)
            }
        }
        eventProxy.setOnPlaybackParametersChangedListener { parameters ->
            onPlaybackParametersListeners.forEach { listener ->
                listener(parameters)
            }
        }
        // The flag is raised before the listeners run, so a listener that calls play() in response
        // to the error re-prepares the source.
        eventProxy.setOnPlayerErrorListener { error ->
            playerNeedsPrepare = true

            onPlayerErrorListeners.forEach { listener ->
                listener(error)
            }
        }
        eventProxy.setOnPlayerStateChangedListener { playWhenReady, playbackState ->
            onPlayerStateChangedListeners.forEach { listener ->
                listener(playWhenReady, playbackState)
            }
        }
        eventProxy.setOnTracksChangedListener { trackSelections ->
            onTracksChangedListeners.forEach { listener ->
                listener(trackSelections)
            }
        }
        eventProxy.setOnVideoSizeChangedListener { width, height, unappliedRotationDegrees, pixelWidthHeightRatio ->
            onVideoSizeChangedListeners.forEach { listener ->
                listener(width, height, unappliedRotationDegrees, pixelWidthHeightRatio)
            }
        }
        eventProxy.setOnVideoRenderedListener { rendered ->
            onVideoRenderedListeners.forEach { listener ->
                listener(rendered)
            }
        }
        // Iterates a copy of the list, so a DRM listener that adds or removes DRM listeners while
        // it is being called does not disturb this loop.
        eventProxy.setOnDrmEventListener { exception ->
            onDrmErrorListeners.toList().forEach { listener -> listener(exception) }
        }
    }

    /**
     * Builds a fresh data source factory on every call. The player, the track selector and the DRM
     * setup are created only on the first call, or the first call after release(). Later calls
     * just seek and prepare a new source on the existing player.
     */
    fun setMediaSource(dataSourceCreator: DataSourceCreator, simpleExoPlayerView: SimpleExoPlayerView) {
        // The same meter measures these loads and drives AdaptiveTrackSelection.
        val dataSourceFactory = buildDataSourceFactory(dataSourceCreator.userAgent, bandwidthMeter, dataSourceCreator.okHttpClient)
        if (player == null) {
            val factory = AdaptiveTrackSelection.Factory(bandwidthMeter)
            trackSelector = if (trackSelectorEnabled) DefaultTrackSelector(factory) else DefaultTrackSelector()
            eventLogger = EventLogger(trackSelector)

            // DRM is configured only when a scheme is given. getDrmUuid can throw ParserException,
            // and that exception is not caught here, so it leaves this method before any player
            // exists.
            if (dataSourceCreator.drmSchemeUuid != null) {
                // Setup DRM
                val uuid = getDrmUuid(dataSourceCreator.drmSchemeUuid)
                val licenseUrl = dataSourceCreator.drmLicenseUrl
                val keyRequestPropertiesArray = dataSourceCreator.keyRequestPropertiesArray

                try {
                    drmSessionManager = buildDrmSessionManager(uuid, licenseUrl, keyRequestPropertiesArray, dataSourceFactory, dataSourceCreator.drmCallback)
                } catch (exception: UnsupportedDrmException) {
                    // An unsupported scheme is reported to the DRM error listeners through
                    // eventProxy. The method then returns with no player and no media source, so
                    // play() stays a no-op.
                    eventProxy.onDrmSessionManagerError(exception)
                    return
                }
            }

            // Setup player
            val newPlayer = ExoPlayerFactory.newSimpleInstance(buildRenderersFactory(drmSessionManager), trackSelector, DefaultLoadControl())
            newPlayer.addListener(eventProxy)
            newPlayer.addVideoListener(eventProxy)
            newPlayer.addMetadataOutput(eventProxy)
            // eventProxy is added to four player listener channels. Audio debug events go only to
            // the debug EventLogger below.
            newPlayer.addVideoDebugListener(eventProxy)

            if (debugLogger) {
                // Implement debug logger
                Stetho.initializeWithDefaults(context)
                // Replaces the EventLogger made above with a new one on the same trackSelector.
                // This instance is the one attached to the player's listener channels.
                eventLogger = EventLogger(trackSelector)
                newPlayer.addListener(eventLogger)
                newPlayer.addAudioDebugListener(eventLogger)
                newPlayer.addVideoDebugListener(eventLogger)
                newPlayer.addMetadataOutput(eventLogger)
            }

            // Add player to uiviews
            player = newPlayer
            // Attaching the player to the view lets the view render video and drive its playback
            // controls.
            simpleExoPlayerView.player = player

            playerNeedsPrepare = true
        }

        // resumeTime is multiplied by 1000 before being passed to seekTo, which takes
        // milliseconds. A resumeTime of 30 seeks window resumeWindow to 30000 ms. The seek runs
        // before prepare, so the new source starts from that spot.
        if (dataSourceCreator.resumeTime != null)
            player?.seekTo(resumeWindow, dataSourceCreator.resumeTime * 1000)

        // Can throw IllegalStateException for an unsupported content type. In that case
        // mediaSource keeps its previous value and nothing is prepared.
        mediaSource = buildMediaSource(dataSourceCreator.uri, dataSourceCreator.mediaExtension, dataSourceFactory)
        val haveResumePosition = resumeWindow != C.INDEX_UNSET
        // The second argument is resetPosition, and the third is resetState. While resumeWindow is
        // not C.INDEX_UNSET, the position is kept, so a seek made just before survives the
        // prepare.
        player?.prepare(mediaSource, !haveResumePosition, false)
        playerNeedsPrepare = false
    }

    /**
     * Releases the player's resources and drops the reference. The next setMediaSource builds a
     * new player, a new track selector and a new DRM setup. The listener lists are kept.
     */
    fun release() {
        player?.release()
        player?.removeListener(eventProxy)
        player = null
    }

    /**
     * If mediaSource is null, nothing happens, including when setMediaSource returned early on a
     * DRM error.
     */
    fun play() {
        if (mediaSource != null) {
            // This is true after an error or stop() that no setMediaSource has followed.
            // prepare(mediaSource) uses the default arguments, so it restarts from the default
            // position.
            if (playerNeedsPrepare) {
                player?.prepare(mediaSource)
                playerNeedsPrepare = false
            }
            player?.playWhenReady = true
        }
    }

    /**
     * Keeps the prepared source and position. Only the play request is cleared, so play() resumes
     * from the same spot without preparing again.
     */
    fun pause() {
        player?.playWhenReady = false
    }

    /**
     * stop() discards the player's loaded media. Raising the flag makes the next play() prepare
     * the same mediaSource again.
     */
    fun stop() {
        player?.stop()
        playerNeedsPrepare = true
    }

    /**
     * The position is read here, before stop, because the prepare run inside play() starts again
     * from the default position.
     */
    fun restartCurrentPosition() {
        restartAtPosition(currentPosition)
    }

    /**
     * The parameter shadows the currentPosition property. stop() followed by play() re-prepares
     * the source from its start, and the seek then moves playback to the given milliseconds. For
     * example, restartAtPosition(42000) plays again from 42 s.
     */
    fun restartAtPosition(currentPosition: Long) {
        stop()
        play()
        seekTo(currentPosition)
    }

    fun seekTo(positionMs: Long) {
        player?.seekTo(positionMs)
    }

    private fun updateResumePosition() {
        resumeWindow = player?.currentWindowIndex ?: 0
        resumePosition = if (player?.isCurrentWindowSeekable == true) Math.max(0, player?.currentPosition ?: 0) else C.TIME_UNSET
    }

    private fun clearResumePosition() {
        resumeWindow = C.INDEX_UNSET
        resumePosition = C.TIME_UNSET
    }

    /**
     * A speed of 1.0 and a pitch of 1.0 mean normal playback. PlaybackParameters rejects values
     * that are zero or negative.
     */
    fun setPlaybackParameters(speed: Float, pitch: Float) {
        player?.playbackParameters = PlaybackParameters(speed, pitch)
    }

    /**
     * Sets the player volume to its lowest value, 0, and toUnMute sets it to the highest, 1.
     * Neither keeps the earlier volume, so any level set before muting is lost.
     */
    fun toMute() {
        player?.volume = 0F
    }

    fun toUnMute() {
        player?.volume = 1F
    }

    fun addOnAdaptiveMediaSourceLoadErrorListener(listener: (dataSpec: DataSpec?, dataType: Int, trackType: Int, trackFormat: Format?, trackSelectionReason: Int, trackSelectionData: Any?, mediaStartTimeMs: Long, mediaEndTimeMs: Long, elapsedRealtimeMs: Long, loadDurationMs: Long, bytesLoaded: Long, error: IOException?, wasCanceled: Boolean) -> Unit) {
        onAdaptiveMediaSourceLoadErrorListeners.add(listener)
    }

    fun removeAdaptiveMediaSourceErrorListener(listener: (dataSpec: DataSpec?, dataType: Int, trackType: Int, trackFormat: Format?, trackSelectionReason: Int, trackSelectionData: Any?, mediaStartTimeMs: Long, mediaEndTimeMs: Long, elapsedRealtimeMs: Long, loadDurationMs: Long, bytesLoaded: Long, error: IOException?, wasCanceled: Boolean) -> Unit) {
        onAdaptiveMediaSourceLoadErrorListeners.remove(listener)
    }

    fun clearAdaptiveMediaSourceErrorListeners() {
        onAdaptiveMediaSourceLoadErrorListeners.clear()
    }

    fun addOnAudioCapabilitiesChangedListener(listener: (audioCapabilities: AudioCapabilities) -> Unit) {
        onAudioCapabilitiesChangedListeners.add(listener)
    }

    fun removeAudioCapabilitiesReceiverListener(listener: (audioCapabilities: AudioCapabilities) -> Unit) {
        onAudioCapabilitiesChangedListeners.remove(listener)
    }

    fun clearAudioCapabilitiesReceiverListeners() {
        onAudioCapabilitiesChangedListeners.clear()
    }

    fun addOnMetadataListener(listener: (metadata: Metadata?) -> Unit) {
        onMetadataListeners.add(listener)
    }

    fun removeMetadataListener(listener: (metadata: Metadata?) -> Unit) {
        onMetadataListeners.remove(listener)
    }

    fun clearOnMetadataListeners() {
        onMetadataListeners.clear()
    }

    fun addOnPlaybackParametersChangedListeners(listener: (parameters: PlaybackParameters?) -> Unit) {
        onPlaybackParametersListeners.add(listener)
    }

    fun removePlaybackParametersChangedListeners(listener: (parameters: PlaybackParameters?) -> Unit) {
        onPlaybackParametersListeners.remove(listener)
    }

    fun clearPlaybackParametersChangedListeners() {
        onPlaybackParametersListeners.clear()
    }

    fun addOnPlayerErrorListener(listener: (error: Exception?) -> Unit) {
        onPlayerErrorListeners.add(listener)
    }

    fun removePlayerErrorListener(listener: (error: Exception?) -> Unit) {
        onPlayerErrorListeners.remove(listener)
    }

    fun clearPlayerErrorListeners() {
        onPlayerErrorListeners.clear()
    }

    fun addOnStateChangedListener(listener: (playWhenReady: Boolean, playbackState: Int) -> Unit) {
        onPlayerStateChangedListeners.add(listener)
    }

    fun removeStateChangedListener(listener: (playWhenReady: Boolean, playbackState: Int) -> Unit) {
        onPlayerStateChangedListeners.remove(listener)
    }

    fun clearStateChangedListeners() {
        onPlayerStateChangedListeners.clear()
    }

    fun addOnTracksChangedListener(listener: (trackSelections: TrackSelectionArray?) -> Unit) {
        onTracksChangedListeners.add(listener)
    }

    fun removeTracksChangedListener(listener: (trackSelections: TrackSelectionArray?) -> Unit) {
        onTracksChangedListeners.remove(listener)
    }

    fun clearTracksChangedListeners() {
        onTracksChangedListeners.clear()
    }

    fun addOnVideoSizeChangedListener(listener: (width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) -> Unit) {
        onVideoSizeChangedListeners.add(listener)
    }

    fun removeVideoSizeChangedListener(listener: (width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) -> Unit) {
        onVideoSizeChangedListeners.remove(listener)
    }

    fun clearVideoSizeChangedListeners() {
        onVideoSizeChangedListeners.clear()
    }

    fun addOnExtractorMediaSourceLoadErrorListener(listener: (error: IOException) -> Unit) {
        onExtractorMediaSourceLoadErrorListeners.add(listener)
    }

    fun removeExtractorMediaSourceLoadErrorListener(listener: (error: IOException) -> Unit) {
        onExtractorMediaSourceLoadErrorListeners.remove(listener)
    }

    fun clearExtractorMediaSourceLoadErrorListeners() {
        onExtractorMediaSourceLoadErrorListeners.clear()
    }

    fun addOnVideoRenderedListener(listener: (rendered: Boolean) -> Unit) {
        onVideoRenderedListeners.add(listener)
    }

    fun removeVideoRenderedListener(listener: (rendered: Boolean) -> Unit) {
        onVideoRenderedListeners.remove(listener)
    }

    fun clearVideoRenderedListeners() {
        onVideoRenderedListeners.clear()
    }

    fun addOnDrmErrorListener(listener: (exception: Exception?) -> Unit) {
        onDrmErrorListeners.add(listener)
    }

    fun removeDrmErrorListener(listener: (exception: Exception?) -> Unit) {
        onDrmErrorListeners.remove(listener)
    }

    fun clearDrmErrorListeners() {
        onDrmErrorListeners.clear()
    }

    /**
     * Uses OkHttp when the caller supplies a client, and otherwise falls back to
     * DefaultHttpDataSourceFactory. Either way, the factory reports its transfers to the given
     * listener, which is the shared bandwidthMeter.
     */
    private fun buildDataSourceFactory(userAgent: String, bandwidthMeter: TransferListener<in DataSource>, okHttpClient: OkHttpClient?): HttpDataSource.BaseFactory {
        if (okHttpClient != null) {
            val dataSourceFactory = buildOkHttpDataSourceFactory(userAgent, bandwidthMeter, okHttpClient)
            if (dataSourceFactory != null) {
                return dataSourceFactory
            }
        }

        return buildDefaultHttpDataSourceFactory(userAgent, bandwidthMeter)
    }

    /**
     * Uses the library's default connect and read timeouts. When allowCrossProtocolRedirects is
     * false, which is the default here, a redirect from http to https or back is not followed.
     */
    private fun buildDefaultHttpDataSourceFactory(userAgent: String, listener: TransferListener<in DataSource>?, allowCrossProtocolRedirects: Boolean = false): DefaultHttpDataSourceFactory {
        return DefaultHttpDataSourceFactory(userAgent, listener, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, allowCrossProtocolRedirects)
    }

    private fun buildOkHttpDataSourceFactory(userAgent: String, listener: TransferListener<in DataSource>, okHttpClient: OkHttpClient): OkHttpDataSourceFactory {
        return OkHttpDataSourceFactory(okHttpClient, userAgent, listener)
    }

    /**
     * A caller-supplied callback takes precedence. Otherwise license requests go over HTTP to
     * licenseUrl through the same data source factory as the media.
     */
    private fun buildDrmSessionManager(drmSchemeUuid: UUID, licenseUrl: String?, keyRequestPropertiesArray: Array<String>?, dataFactory: HttpDataSource.BaseFactory, callback: MediaDrmCallback? = null): DrmSessionManager<FrameworkMediaCrypto> {
        var mediaDrmCallback = callback
        if (mediaDrmCallback == null) {
            mediaDrmCallback = HttpMediaDrmCallback(licenseUrl, dataFactory)
        }
        // Key request properties come in name/value pairs
        if (keyRequestPropertiesArray != null && mediaDrmCallback is HttpMediaDrmCallback) {
            var i = 0
            while (i < keyRequestPropertiesArray.size) {
                mediaDrmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1])
                i += 2
            }
        }

        // FrameworkMediaDrm.newInstance throws UnsupportedDrmException when the device lacks the
        // scheme, and setMediaSource catches that exception. Events are posted via mainHandler to
        // eventProxy, and no optional key request parameters are passed.
        return DefaultDrmSessionManager(drmSchemeUuid, FrameworkMediaDrm.newInstance(drmSchemeUuid), mediaDrmCallback, null, mainHandler, eventProxy)
    }

    /**
     * A non-empty override is turned into a dotted suffix before inference. For example, "mpd"
     * becomes ".mpd", which gives C.TYPE_DASH, and "m3u8" gives C.TYPE_HLS. A null or empty
     * override infers the type from the URI itself.
     */
    private fun buildMediaSource(uri: Uri, overrideExtension: String?, dataFactory: HttpDataSource.BaseFactory): MediaSource {
        val type = if (TextUtils.isEmpty(overrideExtension)) Util.inferContentType(uri) else Util.inferContentType(".$overrideExtension")

        return when (type) {
            C.TYPE_DASH -> DashMediaSource.Factory(DefaultDashChunkSource.Factory(dataFactory), dataFactory).createMediaSource(uri)
            C.TYPE_SS -> SsMediaSource.Factory(DefaultSsChunkSource.Factory(dataFactory), dataFactory).createMediaSource(uri)
            C.TYPE_HLS -> HlsMediaSource.Factory(dataFactory).createMediaSource(uri)
            // Covers progressive files, such as MP4, that are not adaptive manifests, and reads
            // them with the library's default extractors.
            C.TYPE_OTHER -> ExtractorMediaSource.Factory(dataFactory).createMediaSource(uri)
            else -> {
                // Thrown for any inferred type not matched above. The exception leaves
                // setMediaSource, because that method does not catch it.
                throw IllegalStateException("Unsupported type: " + type)
            }
        }
    }

    /**
     * Matching ignores case, so "Widevine" and "WIDEVINE" both map to C.WIDEVINE_UUID. The name
     * "cenc" maps to C.CLEARKEY_UUID.
     */
    private fun getDrmUuid(typeString: String): UUID {
        return when (Util.toLowerInvariant(typeString)) {
            "widevine" -> C.WIDEVINE_UUID
            "playready" -> C.PLAYREADY_UUID
            "cenc" -> C.CLEARKEY_UUID
            else -> try {
                // Any other name must be a UUID in standard text form. If parsing fails, the
                // method throws a ParserException naming the input.
                UUID.fromString(typeString)
            } catch (e: IllegalArgumentException) {
                throw ParserException("Unsupported drm type: $typeString")
            }
        }
    }

    /**
     * With a DRM session manager, the factory is built with extension renderers switched off, so
     * only the platform renderers decode the protected streams. Without one, it uses the factory's
     * defaults.
     */
    private fun buildRenderersFactory(drmSessionManager: DrmSessionManager<FrameworkMediaCrypto>?): RenderersFactory {
        return if (drmSessionManager != null)
            DefaultRenderersFactory(context, drmSessionManager, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF)
        else
            DefaultRenderersFactory(context)
    }
}
