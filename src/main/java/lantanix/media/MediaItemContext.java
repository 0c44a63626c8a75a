/*
 * Holds one media item's state while a first ExoPlayer prepares it, and answers a one-time ready
 * callback. On STATE_READY it sends the id and, when the player knows it, the duration in seconds,
 * so 90500 ms becomes 90.5. It then resets cachedFreeSources to an empty stack and releases the
 * first player and its source.
 */
package lantanix.media;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;

import java.util.Stack;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

class MediaItemContext implements Player.Listener {
    int id;
    String url;
    MediaItem mediaItem;
    ExoPlayer firstPlayer;
    MediaSource firstMediaSource;
    CallbackContext readyCallback;
    Stack<MediaSource> cachedFreeSources;

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Player.Listener.super.onPlaybackStateChanged(playbackState);
        if (playbackState == Player.STATE_READY) {
            if (readyCallback != null) {
                // The field is cleared before sending, so a later READY event cannot answer the
                // same callback a second time.
                CallbackContext callback = readyCallback;
                readyCallback = null;
                JSONObject retVal = new JSONObject();
                try {
                    retVal.put("id", id);
                    long duration = firstPlayer.getDuration();
                    if (C.TIME_UNSET != duration) {
                        retVal.put("duration", duration / 1000.0);
                    }
                } catch (JSONException err) {
                    throw new RuntimeException(err);
                }
                callback.success(retVal);
            }
            cachedFreeSources = new Stack<>();
            if (firstPlayer != null) {
                firstPlayer.release();
                firstPlayer = null;
            }
            firstMediaSource = null;
        }
    }
}
