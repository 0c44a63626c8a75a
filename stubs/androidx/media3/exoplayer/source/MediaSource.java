// Stand-in for media3's MediaSource: a media item made ready to play; its duration is the file's
// size read as 128 kbit/s audio (unknown for other URIs), since nothing here decodes media.
package androidx.media3.exoplayer.source;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;

import java.io.File;

public class MediaSource {
    final MediaItem mediaItem;

    MediaSource(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public long getDurationMs() {
        String path = mediaItem.uri.getPath();
        if (!"file".equals(mediaItem.uri.getScheme()) || path == null || !new File(path).isFile()) {
            return C.TIME_UNSET;
        }
        return new File(path).length() / 16;
    }
}
