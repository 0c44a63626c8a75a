// Stand-in for media3's ExoPlayer (a renderer, not rebuilt here): moves through its states on the
// main looper, keeps a playing position by the clock, and ends at the source's duration.
package androidx.media3.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class ExoPlayer implements Player {
    /**
     * Events are posted to the main looper, while media3's player defaults to the looper of the
     * thread that builds it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new ArrayList<>();
    private MediaSource source;
    private int state = STATE_IDLE;
    private boolean playing;
    private long positionMs;
    private long playingSince;
    private float volume = 1f;
    private int repeatMode = REPEAT_MODE_OFF;
    private final Runnable endCheck = this::checkEnded;

    public static final class Builder {
        /**
         * The context is ignored here; media3's Builder uses it to create the player's components.
         */
        public Builder(Context context) {
        }

        public ExoPlayer build() {
            return new ExoPlayer();
        }
    }

    public void setMediaSource(MediaSource mediaSource) {
        source = mediaSource;
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare() {
        if (source == null) {
            return;
        }
        setState(STATE_BUFFERING);
        handler.post(() -> setState(STATE_READY));
    }

    @Override
    public void play() {
        if (!playing) {
            playing = true;
            playingSince = SystemClock.elapsedRealtime();
            scheduleEnd();
        }
    }

    @Override
    public void pause() {
        positionMs = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(endCheck);
    }

    @Override
    public void stop() {
        pause();
        setState(STATE_IDLE);
    }

    @Override
    public void seekTo(long position) {
        positionMs = position;
        playingSince = SystemClock.elapsedRealtime();
        if (state != STATE_IDLE) {
            setState(STATE_READY);
        }
        scheduleEnd();
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    @Override
    public long getDuration() {
        return source == null || state == STATE_IDLE ? C.TIME_UNSET : source.getDurationMs();
    }

    @Override
    public long getCurrentPosition() {
        // Position comes from elapsed clock time since play or seek, not from rendered media as in
        // media3.
        long position = playing ? positionMs + SystemClock.elapsedRealtime() - playingSince : positionMs;
        long duration = getDuration();
        return duration != C.TIME_UNSET ? Math.min(position, duration) : position;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        playing = false;
        state = STATE_IDLE;
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        long duration = getDuration();
        if (playing && duration != C.TIME_UNSET) {
            handler.postDelayed(endCheck, Math.max(0, duration - getCurrentPosition()));
        }
    }

    private void checkEnded() {
        if (repeatMode == REPEAT_MODE_ONE) {
            // media3 starts the item over without a change of playback state.
            positionMs = 0;
            playingSince = SystemClock.elapsedRealtime();
            scheduleEnd();
            return;
        }
        positionMs = getCurrentPosition();
        playing = false;
        setState(STATE_ENDED);
    }

    private void setState(int newState) {
        state = newState;
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onPlaybackStateChanged(newState);
        }
    }
}
