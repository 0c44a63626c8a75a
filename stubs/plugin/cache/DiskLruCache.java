// Stand-in for the renamed DiskLruCache copy that CacheStore calls by its shortened member names:
// a thin class handing on to the served com.jakewharton:disklrucache.
package plugin.cache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DiskLruCache {
    private final com.jakewharton.disklrucache.DiskLruCache cache;

    private DiskLruCache(com.jakewharton.disklrucache.DiskLruCache cache) {
        this.cache = cache;
    }

    /** open */
    public static DiskLruCache a(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        return new DiskLruCache(com.jakewharton.disklrucache.DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    /** get: null when the key has no readable entry */
    public Snapshot b(String key) throws IOException {
        com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = cache.get(key);
        return snapshot == null ? null : new Snapshot(snapshot);
    }

    /** edit: null when the entry is being edited */
    public Editor a(String key) throws IOException {
        com.jakewharton.disklrucache.DiskLruCache.Editor editor = cache.edit(key);
        return editor == null ? null : new Editor(editor);
    }

    /** remove */
    public boolean d(String key) throws IOException {
        return cache.remove(key);
    }

    /** isClosed */
    public boolean d() {
        return cache.isClosed();
    }

    public static final class Snapshot {
        private final com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot;

        Snapshot(com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot) {
            this.snapshot = snapshot;
        }

        /** getInputStream */
        public InputStream a(int index) {
            return snapshot.getInputStream(index);
        }

        public void close() {
            snapshot.close();
        }
    }

    public static final class Editor {
        private final com.jakewharton.disklrucache.DiskLruCache.Editor editor;

        Editor(com.jakewharton.disklrucache.DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        /** newOutputStream */
        public OutputStream a(int index) throws IOException {
            return editor.newOutputStream(index);
        }

        /** commit */
        public void b() throws IOException {
            editor.commit();
        }

        /** abort */
        public void a() throws IOException {
            editor.abort();
        }
    }
}
