// Stand-in for media3's MediaSource: a media item made ready to play; its duration is the file's
// size read as 128 kbit/s audio (a file: or scheme-less URI; unknown for others), since nothing here decodes media.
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
        // As media3 does, a URI without a scheme is a local file too.
        String scheme = mediaItem.uri.getScheme();
        if (scheme != null && !"file".equals(scheme) || path == null || !new File(path).isFile()) {
            return C.TIME_UNSET;
        }
        return new File(path).length() / 16;
    }
}
