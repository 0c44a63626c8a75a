/*
 * Cordova actions enter through execute, which claims every known action at once and posts the
 * real work to the main-looper handler, so results come back later through the callback. Items and
 * players live in two maps whose ids come from one shared counter. load builds an item with its
 * own prepared first player. createPlayer must follow a load, since it needs the item id, and adds
 * players that reuse sources parked on the item. unload, releasePlayer and releaseAll remove map
 * entries and release players; an id missing when the posted task runs gets an error callback.
 */
package lantanix.media;

import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cordova media plug-in: loads media items and plays them on players. A loaded item answers
 * {id, duration} when it is ready; a player sends its status through the callback it was created
 * with. Player calls run on the main looper.
 */
public class SDMediaPlayer extends CordovaPlugin {
    /**
     * Loaded items by id; an entry is removed by unload, which also releases every player made
     * from that item.
     */
    private final Map<Integer, MediaItemContext> items = new HashMap<>();
    /**
     * Players by id; each entry holds the item it was created from, so unload can find an item's
     * players.
     */
    private final Map<Integer, MediaPlayerContext> players = new HashMap<>();
    /**
     * Every action is posted here, so the maps and players are reached from actions on the main
     * thread only.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One counter for items and players: a load gets 1, a createPlayer for it gets 2, the next
     * load gets 3, so no item id equals a player id.
     */
    private int nextId = 1;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        switch (action) {
            case "load":
                // No lookup is needed, and no answer is sent here: the callback is kept on the
                // item as its ready callback.
                handler.post(() -> load(args.optString(0), callbackContext));
                return true;
            case "unload":
                // Success is sent only after every player of the item and its first player are
                // released.
                return onItem(args.optInt(0), callbackContext, item -> {
                    unload(item);
                    callbackContext.success();
                });
            case "createPlayer":
                // The call's callback becomes the player's status callback; onItem sends no
                // success, so that callback stays free for status.
                return onItem(args.optInt(0), callbackContext, item -> createPlayer(item, callbackContext));
            case "play":
                return onPlayer(args.optInt(0), callbackContext, p -> p.player.play());
            case "pause":
                return onPlayer(args.optInt(0), callbackContext, p -> p.player.pause());
            case "stop":
                return onPlayer(args.optInt(0), callbackContext, p -> p.player.stop());
            case "seek":
                // Seconds from script, milliseconds for the player: 2.5 seeks to 2500. A missing
                // argument gives NaN, and the long cast turns it into 0.
                return onPlayer(args.optInt(0), callbackContext, p -> p.player.seekTo((long) (args.optDouble(1) * 1000)));
            case "setVolume":
                return onPlayer(args.optInt(0), callbackContext, p -> p.player.setVolume((float) args.optDouble(1)));
            case "setLoop":
                return onPlayer(args.optInt(0), callbackContext, p -> {
                    // The flag is kept beside the repeat mode so the player context knows whether
                    // it loops.
                    p.isLoop = args.optBoolean(1);
                    p.player.setRepeatMode(p.isLoop ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
                });
            case "releasePlayer":
                return onPlayer(args.optInt(0), callbackContext, this::releasePlayer);
            // False tells Cordova the action is unknown.
            default:
                return false;
        }
    }

    /**
     * The item gets its own first player on a fresh source, prepared at once; it goes into the map
     * before prepare is called.
     */
    private void load(String url, CallbackContext callbackContext) {
        MediaItemContext item = new MediaItemContext();
        item.id = nextId++;
        item.url = url;
        item.mediaItem = MediaItem.fromUri(url);
        item.readyCallback = callbackContext;
        item.firstMediaSource = new DefaultMediaSourceFactory(cordova.getContext()).createMediaSource(item.mediaItem);
        item.firstPlayer = new ExoPlayer.Builder(cordova.getContext()).build();
        item.firstPlayer.addListener(item);
        item.firstPlayer.setMediaSource(item.firstMediaSource);
        items.put(item.id, item);
        item.firstPlayer.prepare();
    }

    /**
     * The item leaves the map first, so later actions on its id get an error. The players are
     * copied to an array because releasePlayer removes from the map being walked.
     */
    private void unload(MediaItemContext item) {
        items.remove(item.id);
        for (MediaPlayerContext p : players.values().toArray(new MediaPlayerContext[0])) {
            if (p.mediaItem == item) {
                releasePlayer(p);
            }
        }
        // firstPlayer is nulled after release, so a later unload of the same item skips it.
        if (item.firstPlayer != null) {
            item.firstPlayer.release();
            item.firstPlayer = null;
        }
    }

    /**
     * A source parked on the item by an earlier releasePlayer is popped when the stack exists and
     * is not empty; otherwise a new one is built.
     */
    private void createPlayer(MediaItemContext item, CallbackContext statusCallback) {
        MediaPlayerContext p = new MediaPlayerContext();
        p.id = nextId++;
        p.mediaItem = item;
        p.handler = handler;
        p.statusCallback = statusCallback;
        p.mediaSource = item.cachedFreeSources != null && !item.cachedFreeSources.isEmpty()
                ? item.cachedFreeSources.pop()
                : new DefaultMediaSourceFactory(cordova.getContext()).createMediaSource(item.mediaItem);
        p.player = new ExoPlayer.Builder(cordova.getContext()).build();
        p.player.addListener(p);
        p.player.setMediaSource(p.mediaSource);
        players.put(p.id, p);
        p.player.prepare();
    }

    /**
     * The player's source goes back on the item's stack, when the item has one, for the next
     * createPlayer to reuse.
     */
    private void releasePlayer(MediaPlayerContext p) {
        players.remove(p.id);
        p.player.release();
        if (p.mediaItem.cachedFreeSources != null) {
            p.mediaItem.cachedFreeSources.push(p.mediaSource);
        }
    }

    @Override
    public void onReset() {
        // Reset tears down on the handler like any action; onDestroy below calls releaseAll
        // directly.
        handler.post(this::releaseAll);
        super.onReset();
    }

    @Override
    public void onDestroy() {
        releaseAll();
        super.onDestroy();
    }

    /**
     * Unloading the items already releases their players; the second loop catches any player still
     * in the map. Both loops walk array copies because the calls remove map entries.
     */
    private void releaseAll() {
        for (MediaItemContext item : items.values().toArray(new MediaItemContext[0])) {
            unload(item);
        }
        for (MediaPlayerContext p : players.values().toArray(new MediaPlayerContext[0])) {
            releasePlayer(p);
        }
    }

    /**
     * The id is looked up inside the posted task, so the item must exist when the task runs, not
     * when execute is called. The action decides whether success is sent.
     */
    private boolean onItem(int id, CallbackContext callbackContext, Action<MediaItemContext> action) {
        handler.post(() -> {
            MediaItemContext item = items.get(id);
            if (item == null) {
                callbackContext.error("no media item " + id);
                return;
            }
            action.run(item);
        });
        return true;
    }

    /**
     * Unlike onItem, success is sent here after every action that found its player.
     */
    private boolean onPlayer(int id, CallbackContext callbackContext, Action<MediaPlayerContext> action) {
        handler.post(() -> {
            MediaPlayerContext p = players.get(id);
            if (p == null) {
                callbackContext.error("no player " + id);
                return;
            }
            action.run(p);
            callbackContext.success();
        });
        return true;
    }

    /**
     * The work onItem and onPlayer run on the found item or player.
     */
    private interface Action<T> {
        void run(T target);
    }
}
