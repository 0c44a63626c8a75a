/*
 * Keeps byte arrays, objects and bitmaps, each wrapped in CacheData, in a DiskLruCache that the
 * constructor opens once with one value per entry. Each get reads stream 0 of an entry's snapshot
 * through the serializer for its type and then closes the snapshot. Each put opens an editor,
 * writes stream 0 through the same serializer, and then commits or aborts. Every method except the
 * constructor first calls PatchProxy.proxy with the static changeQuickRedirect and returns that
 * result when it reports isSupported. Exceptions thrown inside the try blocks are caught, so reads
 * yield null and writes or removals yield false.
 */
package plugin.cache;

import android.graphics.Bitmap;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.cachelib.bean.CacheData;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;

public class CacheStore {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Stays null if the constructor's open failed; nothing in this class reopens it.
     */
    public DiskLruCache diskCache;

    /**
     * There is one serializer per value type, shared by all calls on this store. No record is kept
     * of which serializer wrote an entry, so a key must be read with the getter that matches the
     * put that stored it.
     */
    public ObjectSerializer objectSerializer = new ObjectSerializer();
    public BitmapSerializer bitmapSerializer = new BitmapSerializer();
    public ByteArraySerializer byteArraySerializer = new ByteArraySerializer();
    /**
     * The cache opens with one value per entry, so index 0 is the only stream used below. size is
     * the byte limit DiskLruCache evicts down to. If version does not match the version in the
     * cache's journal, DiskLruCache discards the old contents.
     */
    public CacheStore(File dir, int version, long size) {
        try {
            // If this throws, the exception is swallowed and diskCache stays null. Each get, put
            // and remove method then lands in its catch and returns null or false; isClosed is true.
            diskCache = DiskLruCache.open(dir, version,  1, size);
        } catch (Exception e) {

        }
    }

    /**
     * True when the constructor's open failed or the cache has been closed since.
     */
    public boolean isClosed(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1145, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return diskCache == null || diskCache.isClosed();
    }
    /**
     * Returns null when the key has no entry, when the serializer yields null, or when an
     * exception is thrown. The finally closes the snapshot on every path, including the early
     * return of found data.
     */
    public CacheData<byte[]> getBytes(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 1148, new Class[]{String.class}, CacheData.class);
        if (result.isSupported) {
            return (CacheData) result.result;
        }
        DiskLruCache.Snapshot snapshot = null;
        CacheData<byte[]> data = null;
        try {
            // DiskLruCache.get returns null for an absent key, which skips the read and falls
            // through to the final null.
            snapshot = diskCache.get(key);
            if (snapshot != null) {
                data = byteArraySerializer.read(snapshot.getInputStream(0));
                if(data != null) return data;
            }
        } catch (Exception e) {

        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
        return null;
    }

    /**
     * Same flow as getBytes, but decodes through objectSerializer; null covers absence, a null
     * decode and any exception.
     */
    public CacheData<Object> getObject(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 1147, new Class[]{String.class}, CacheData.class);
        if (result.isSupported) {
            return (CacheData) result.result;
        }
        DiskLruCache.Snapshot snapshot = null;
        CacheData<Object> data = null;
        try {
            snapshot = diskCache.get(key);
            if (snapshot != null) {
                data = objectSerializer.read(snapshot.getInputStream(0));
                if(data != null) return data;
            }
        } catch (Exception e) {

        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
        return null;
    }

    /**
     * Returns the result of DiskLruCache.remove, which is false when the key has no entry. Any
     * exception, including the one a null diskCache causes, also gives false.
     */
    public boolean remove(String key){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 1152, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        try {
            return diskCache.remove(key);
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Callers get null both for a missing key and for bytes that fail to decode, so the two cases
     * look the same.
     */
    public CacheData<Bitmap> getBitmap(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 1146, new Class[]{String.class}, CacheData.class);
        if (result.isSupported) {
            return (CacheData) result.result;
        }
        DiskLruCache.Snapshot snapshot = null;
        CacheData<Bitmap> data = null;
        try {
            snapshot = diskCache.get(key);
            if (snapshot != null) {
                data = bitmapSerializer.read(snapshot.getInputStream(0));
                if(data != null) return data;
            }
        } catch (Exception e) {

        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
        return null;
    }

    public boolean putBytes(String key, CacheData<byte[]> data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, data}, this, changeQuickRedirect, false, 1151, new Class[]{String.class, CacheData.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        DiskLruCache.Editor editor = null;
        try {
            // DiskLruCache.edit returns null while another edit of the same key is open.
            // newOutputStream then throws on the null editor, the catch skips abort because editor
            // is still null, and the method returns false.
            editor = diskCache.edit(key);
            boolean success = byteArraySerializer.write(data, editor.newOutputStream(0));
            // Exactly one of the two editor calls runs, chosen by whether the serializer reported
            // success. If an exception is thrown before this point, the catch aborts the edit.
            if (success) editor.commit();
            else editor.abort();
            return success;
        } catch (Exception e) {
            if (editor != null) {
                // abort is wrapped so that a second failure during cleanup cannot escape; the
                // method still returns false.
                try { editor.abort(); } catch (Exception ignored) { }
            }
        }

        return false;
    }

    /**
     * Returns true only when objectSerializer reports success and the commit completes without
     * throwing.
     */
    public boolean putObject(String key, CacheData<Object> data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, data}, this, changeQuickRedirect, false, 1149, new Class[]{String.class, CacheData.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        DiskLruCache.Editor editor = null;
        try {
            editor = diskCache.edit(key);
            boolean success = objectSerializer.write(data, editor.newOutputStream(0));
            if (success) editor.commit();
            else editor.abort();
            return success;
        } catch (Exception e) {
            if (editor != null) {
                try { editor.abort(); } catch (Exception ignored) { }
            }
        }

        return false;
    }

    /**
     * Same protocol as putBytes, using bitmapSerializer. A failed put leaves any earlier readable
     * value for the key in place, because aborting discards only the new write.
     */
    public boolean putBitmap(String key, CacheData<Bitmap> data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, data}, this, changeQuickRedirect, false, 1150, new Class[]{String.class, CacheData.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        DiskLruCache.Editor editor = null;
        try {
            editor = diskCache.edit(key);
            boolean success = bitmapSerializer.write(data, editor.newOutputStream(0));
            if (success) editor.commit();
            else editor.abort();
            return success;
        } catch (Exception e) {
            if (editor != null) {
                try { editor.abort(); } catch (Exception ignored) { }
            }
        }

        return false;
    }
}
