/*
 * Reports a playing ExoPlayer's status to JavaScript through one long-lived Cordova callback. On
 * STATE_READY it sends the player id and, when known, the duration in seconds. On STATE_ENDED it
 * sends the position in seconds, the volume and crossEnd true. statusCallback must be set before
 * the player changes state.
 */
package lantanix.media;

import android.os.Handler;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

class MediaPlayerContext implements Player.Listener {
    public int id;

    boolean isLoop;
    public ExoPlayer player;
    Handler handler;
    MediaItemContext mediaItem;
    MediaSource mediaSource;
    CallbackContext statusCallback;

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Player.Listener.super.onPlaybackStateChanged(playbackState);
        if (playbackState == Player.STATE_READY) {
            JSONObject retVal = new JSONObject();
            try {
                retVal.put("id", id);
                long duration = player.getDuration();
                if (C.TIME_UNSET != duration) {
                    retVal.put("duration", duration / 1000.0);
                }
            } catch (JSONException ignored) {
            }
            PluginResult result = new PluginResult(PluginResult.Status.OK, retVal);
            // Without keepCallback, Cordova would drop the callback after this result, and later
            // status events would not reach JavaScript.
            result.setKeepCallback(true);
            statusCallback.sendPluginResult(result);
        } else if (playbackState == Player.STATE_ENDED) {
            updateState(true);
        }
    }

    /**
     * Builds the position report, so 2500 ms becomes offset 2.5; crossEnd is added only when the
     * caller passes true, as the ended state does.
     */
    private void updateState(boolean isCrossEnd) {
        JSONObject retVal = new JSONObject();
        try {
            retVal.put("offset", player.getCurrentPosition() / 1000.0);
            retVal.put("volume", player.getVolume());
            if (isCrossEnd) {
                retVal.put("crossEnd", true);
            }
        } catch (JSONException ignored) {
        }
        PluginResult result = new PluginResult(PluginResult.Status.OK, retVal);
        result.setKeepCallback(true);
        statusCallback.sendPluginResult(result);
    }

}
