/* Stand-in for ExoPlayer 2.7.3 (SimpleExoPlayer): a plain player that decodes nothing. It keeps the media source it is
 * given, loads its manifest on a loader thread for the duration and the DRM schemes (then getting the keys through the
 * DRM session manager when the manifest names any), moves through IDLE, BUFFERING, READY and ENDED on prepare,
 * playWhenReady, seek, stop and release, and tells its listeners. The position advances with the looper's clock
 * (SystemClock.elapsedRealtime) at the playback speed, so Robolectric's idleFor moves it. */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private final Handler handler;
    private final DrmSessionManager<FrameworkMediaCrypto> drmSessionManager;
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Runnable endAction = this::checkEnded;

    private MediaSource mediaSource;
    /** Bumped by every prepare, stop and release, so that a load or seek of an older source is dropped. */
    private int loadId;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = C.TIME_UNSET;
    /** The position at positionTimeMs, the looper clock's time when it was taken. */
    private long positionMs;
    private long positionTimeMs;
    private PlaybackParameters playbackParameters = new PlaybackParameters(1f, 1f);
    private float volume = 1f;

    SimpleExoPlayer(RenderersFactory renderersFactory) {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        drmSessionManager = renderersFactory.getDrmSessionManager();
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    // The stand-in renders no video and reads no metadata, so these listeners would never be called: they are not kept.
    public void addVideoListener(VideoListener listener) {}

    public void addMetadataOutput(MetadataOutput output) {}

    public void addVideoDebugListener(VideoRendererEventListener listener) {}

    public void addAudioDebugListener(AudioRendererEventListener listener) {}

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    public void prepare(final MediaSource source, boolean resetPosition, boolean resetState) {
        anchor();
        mediaSource = source;
        if (resetPosition) {
            positionMs = 0;
        }
        if (resetState) {
            durationMs = C.TIME_UNSET;
        }
        final int id = ++loadId;
        startLoad(id, () -> {
            MediaSource.Manifest manifest = source.load();
            return () -> onManifestLoaded(id, manifest);
        });
        setState(STATE_BUFFERING);
    }

    /** Protected media gets its keys first, once its manifest is known to be the current one. */
    private void onManifestLoaded(int id, MediaSource.Manifest manifest) {
        if (manifest.schemeData.isEmpty()) {
            onLoaded(manifest);
        } else if (drmSessionManager == null) {
            onLoadError(new IllegalStateException("Protected media needs a DrmSessionManager"));
        } else {
            startLoad(id, () -> {
                drmSessionManager.acquireKeys(manifest.schemeData);
                return () -> onLoaded(manifest);
            });
        }
    }

    private interface Load {
        /** Loads on the loader thread and returns what to do on the player's looper. */
        Runnable run() throws Exception;
    }

    /** What the load returns, or its error, is handled on the player's looper while the load is still the current one. */
    private void startLoad(final int id, final Load load) {
        new Thread(() -> {
            Runnable done;
            try {
                done = load.run();
            } catch (Exception e) {
                done = () -> onLoadError(e);
            }
            final Runnable result = done;
            handler.post(() -> {
                if (id == loadId) {
                    result.run();
                }
            });
        }, "ExoPlayer:Loader").start();
    }

    private void onLoaded(MediaSource.Manifest manifest) {
        durationMs = manifest.durationMs;
        positionMs = durationMs == C.TIME_UNSET ? positionMs : Math.min(positionMs, durationMs);
        positionTimeMs = SystemClock.elapsedRealtime();
        // The stand-in decodes nothing, so the media has no tracks to select.
        for (Player.EventListener listener : listeners) {
            listener.onTracksChanged(TrackGroupArray.EMPTY, new TrackSelectionArray());
        }
        setState(STATE_READY);
    }

    private void onLoadError(Exception e) {
        loadId++;
        ExoPlaybackException error = new ExoPlaybackException(
                e instanceof IOException ? ExoPlaybackException.TYPE_SOURCE : ExoPlaybackException.TYPE_RENDERER, e);
        for (Player.EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        setState(STATE_IDLE);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            anchor();
            this.playWhenReady = playWhenReady;
            setState(playbackState);
        }
    }

    public void seekTo(long positionMs) {
        seekTo(0, positionMs);
    }

    /** There is one window, so the window index is not read. A seek while playing re-buffers for one looper turn. */
    public void seekTo(int windowIndex, long positionMs) {
        this.positionMs = Math.max(0, durationMs == C.TIME_UNSET ? positionMs : Math.min(positionMs, durationMs));
        positionTimeMs = SystemClock.elapsedRealtime();
        if (playbackState == STATE_READY || playbackState == STATE_ENDED) {
            final int id = loadId;
            setState(STATE_BUFFERING);
            handler.post(() -> {
                if (id == loadId && playbackState == STATE_BUFFERING) {
                    positionTimeMs = SystemClock.elapsedRealtime();
                    setState(STATE_READY);
                }
            });
        }
    }

    /** Keeps the position and the duration; the next prepare loads the source again. */
    public void stop() {
        anchor();
        loadId++;
        if (playbackState != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    public void release() {
        loadId++;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        playbackState = STATE_IDLE;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public long getDuration() {
        return durationMs;
    }

    public long getCurrentPosition() {
        long position = positionMs;
        if (playbackState == STATE_READY && playWhenReady) {
            position += (long) ((SystemClock.elapsedRealtime() - positionTimeMs) * playbackParameters.speed);
        }
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    /** The stand-in loads no media ahead of the position. */
    public long getBufferedPosition() {
        return getCurrentPosition();
    }

    public int getBufferedPercentage() {
        return durationMs == C.TIME_UNSET || durationMs == 0 ? 0 : (int) (getBufferedPosition() * 100 / durationMs);
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    /** Media with a known duration can be sought; live media (no duration) cannot. */
    public boolean isCurrentWindowSeekable() {
        return durationMs != C.TIME_UNSET;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        anchor();
        this.playbackParameters = playbackParameters != null ? playbackParameters : new PlaybackParameters(1f, 1f);
        scheduleEnd();
        for (Player.EventListener listener : listeners) {
            listener.onPlaybackParametersChanged(this.playbackParameters);
        }
    }

    /** Null: the stand-in has no video renderer, so no video format is being rendered. */
    public Format getVideoFormat() {
        return null;
    }

    /** Null: the stand-in has no audio renderer, so no audio format is being rendered. */
    public Format getAudioFormat() {
        return null;
    }

    /** The source given to the last prepare, for tests to read. */
    public MediaSource getMediaSource() {
        return mediaSource;
    }

    /** The DRM session manager from the renderers factory, or null, for tests to read. */
    public DrmSessionManager<FrameworkMediaCrypto> getDrmSessionManager() {
        return drmSessionManager;
    }

    private void anchor() {
        positionMs = getCurrentPosition();
        positionTimeMs = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        playbackState = state;
        scheduleEnd();
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    /** While READY and playing media of known duration, ENDED comes when the position reaches the duration. */
    private void scheduleEnd() {
        handler.removeCallbacks(endAction);
        if (playbackState == STATE_READY && playWhenReady && durationMs != C.TIME_UNSET) {
            anchor();
            handler.postDelayed(endAction, (long) Math.ceil((durationMs - positionMs) / playbackParameters.speed));
        }
    }

    private void checkEnded() {
        anchor();
        if (positionMs >= durationMs) {
            setState(STATE_ENDED);
        } else {
            scheduleEnd();
        }
    }
}
