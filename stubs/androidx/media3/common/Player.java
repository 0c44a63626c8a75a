// Stand-in for media3's Player: the states and calls the plug-in uses.
package androidx.media3.common;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;

    /**
     * Only onPlaybackStateChanged here; media3's Listener declares many more default callbacks.
     */
    interface Listener {
        default void onPlaybackStateChanged(int playbackState) {
        }
    }

    void addListener(Listener listener);

    void prepare();

    void play();

    void pause();

    void stop();

    void seekTo(long positionMs);

    void setVolume(float volume);

    float getVolume();

    void setRepeatMode(int repeatMode);

    long getDuration();

    long getCurrentPosition();

    int getPlaybackState();

    void release();
}
