/* Stand-in for ExoPlayer 2.7.3 (library-ui): the playback controls, inflated from R.layout.exo_playback_control_view
 * (exo_play, exo_pause, exo_position, exo_duration). Play and pause set playWhenReady; the texts show the position and
 * the duration while the controls are visible; the controls hide after a timeout and tell their visibility listener. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import java.util.Locale;

public class PlaybackControlView extends FrameLayout {

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    public static final int DEFAULT_SHOW_TIMEOUT_MS = 5000;

    private final View playButton;
    private final View pauseButton;
    private final TextView positionView;
    private final TextView durationView;
    private final Runnable hideAction = this::hide;
    private final Runnable updateAction = this::update;
    /**
     * Only state changes refresh the texts here; the library also refreshes on timeline changes
     * and position discontinuities such as seeks.
     */
    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            update();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {}

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}
    };
    private SimpleExoPlayer player;
    private VisibilityListener visibilityListener;

    public PlaybackControlView(Context context) {
        this(context, null);
    }

    public PlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only four views are looked up; the library's controls also wire a time bar and rewind,
        // fast-forward, previous and next buttons when the layout has them.
        LayoutInflater.from(context).inflate(R.layout.exo_playback_control_view, this);
        playButton = findViewById(R.id.exo_play);
        pauseButton = findViewById(R.id.exo_pause);
        positionView = findViewById(R.id.exo_position);
        durationView = findViewById(R.id.exo_duration);
        playButton.setOnClickListener(v -> {
            if (player != null) {
                if (player.getPlaybackState() == Player.STATE_ENDED) {
                    player.seekTo(0);
                }
                player.setPlayWhenReady(true);
            }
        });
        pauseButton.setOnClickListener(v -> {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        });
        setVisibility(GONE);
    }

    public void setPlayer(SimpleExoPlayer player) {
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(playerListener);
        }
        update();
    }

    public void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        if (!isVisible()) {
            setVisibility(VISIBLE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(VISIBLE);
            }
            update();
        }
        removeCallbacks(hideAction);
        postDelayed(hideAction, DEFAULT_SHOW_TIMEOUT_MS);
    }

    public void hide() {
        if (isVisible()) {
            setVisibility(GONE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(GONE);
            }
            removeCallbacks(hideAction);
            removeCallbacks(updateAction);
        }
    }

    /** Play shows while paused, pause while playing; the texts follow the player every second while it plays. */
    private void update() {
        removeCallbacks(updateAction);
        if (!isVisible() || player == null) {
            return;
        }
        // Playing here is playWhenReady alone, so the pause button stays after playback ends; the
        // library counts the ended and idle states as not playing.
        boolean playing = player.getPlayWhenReady();
        playButton.setVisibility(playing ? GONE : VISIBLE);
        pauseButton.setVisibility(playing ? VISIBLE : GONE);
        positionView.setText(timeString(player.getCurrentPosition()));
        durationView.setText(timeString(player.getDuration()));
        if (playing && player.getPlaybackState() == Player.STATE_READY) {
            postDelayed(updateAction, 1000);
        }
    }

    private static String timeString(long timeMs) {
        long seconds = timeMs == C.TIME_UNSET ? 0 : (timeMs + 500) / 1000;
        return seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
