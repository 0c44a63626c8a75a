// Stand-in for media3's DefaultMediaSourceFactory: makes a MediaSource for a MediaItem.
package androidx.media3.exoplayer.source;

import android.content.Context;

import androidx.media3.common.MediaItem;

public class DefaultMediaSourceFactory {
    public DefaultMediaSourceFactory(Context context) {
    }

    public MediaSource createMediaSource(MediaItem mediaItem) {
        return new MediaSource(mediaItem);
    }
}
