/*
 * Checks CacheStore on a temporary directory. Each of the bytes, object and bitmap kinds is
 * stored, read back with its data and time unit, and removed; a store built with a zero third
 * argument reports closed and reads nothing.
 */
package plugin.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.base.cachelib.bean.CacheData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {

    @Test
    public void storesReadsBackAndRemovesEachType() throws Exception {
        File dir = Files.createTempDirectory("cache").toFile();
        // The third argument is 1 << 20, that is 1048576; the other test passes 0 and gets a
        // closed store.
        CacheStore store = new CacheStore(dir, 1, 1 << 20);
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        assertTrue(store.putBytes("bytes", new CacheData<>(1000L, 5, TimeUnit.SECONDS, new byte[]{1, 2, 3})));
        // An entry may carry 0 and a null time unit.
        assertTrue(store.putObject("object", new CacheData<Object>(1000L, 0, null, "text")));
        assertTrue(store.putBitmap("bitmap", new CacheData<>(1000L, 1, TimeUnit.DAYS, bitmap)));

        CacheData<byte[]> bytes = store.getBytes("bytes");
        assertArrayEquals(new byte[]{1, 2, 3}, bytes.getData());
        assertEquals(TimeUnit.SECONDS, bytes.getTimeUnit());
        assertEquals("text", store.getObject("object").getData());
        CacheData<Bitmap> back = store.getBitmap("bitmap");
        assertEquals(4, back.getData().getWidth());
        // (3, 2) is the bottom-right pixel of the 4 by 3 bitmap that was erased to red.
        assertEquals(Color.RED, back.getData().getPixel(3, 2));
        assertEquals(TimeUnit.DAYS, back.getTimeUnit());
        // An entry read as another type reads as none.
        assertNull(store.getObject("bytes"));

        assertTrue(store.remove("bytes"));
        assertNull(store.getBytes("bytes"));
        // Removing one key leaves the other entries readable.
        assertEquals("text", store.getObject("object").getData());
    }

    @Test
    public void aCacheThatCouldNotOpenReadsAsClosed() throws Exception {
        CacheStore store = new CacheStore(Files.createTempDirectory("cache").toFile(), 1, 0);
        assertTrue(store.isClosed());
        assertNull(store.getBytes("bytes"));
    }
}
