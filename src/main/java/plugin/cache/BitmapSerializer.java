package plugin.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.base.cachelib.bean.CacheData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A bitmap entry on disk: a byte-array entry holding the bitmap as PNG. A failure, or bytes that
 * decode to no bitmap, reads as null and writes as false.
 */
public class BitmapSerializer {
    private final ByteArraySerializer bytes = new ByteArraySerializer();

    public CacheData<Bitmap> read(InputStream in) {
        CacheData<byte[]> entry = bytes.read(in);
        Bitmap bitmap = entry == null ? null : BitmapFactory.decodeByteArray(entry.getData(), 0, entry.getData().length);
        return bitmap == null ? null : withData(entry, bitmap);
    }

    public boolean write(CacheData<Bitmap> entry, OutputStream out) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        if (entry.getData() == null || !entry.getData().compress(Bitmap.CompressFormat.PNG, 100, png)) {
            return false;
        }
        return bytes.write(withData(entry, png.toByteArray()), out);
    }

    /** The entry's times and unit with other data. */
    private static <T> CacheData<T> withData(CacheData<?> entry, T data) {
        CacheData<T> copy = new CacheData<>();
        copy.setTimeStamp(entry.getTimeStamp());
        copy.setExpireTime(entry.getExpireTime());
        copy.setLocalTimeUnit(entry.getLocalTimeUnit());
        copy.setData(data);
        return copy;
    }
}
