package plugin.cache;

import com.base.cachelib.bean.CacheData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A byte-array entry on disk: its write time, lifetime and unit code, then the length and the
 * bytes. A failure reads as null and writes as false.
 */
public class ByteArraySerializer {

    public CacheData<byte[]> read(InputStream in) {
        try (DataInputStream data = new DataInputStream(in)) {
            CacheData<byte[]> entry = new CacheData<>();
            entry.setTimeStamp(data.readLong());
            entry.setExpireTime(data.readLong());
            entry.setLocalTimeUnit(data.readInt());
            byte[] bytes = new byte[data.readInt()];
            data.readFully(bytes);
            entry.setData(bytes);
            return entry;
        } catch (Exception e) {
            return null;
        }
    }

    public boolean write(CacheData<byte[]> entry, OutputStream out) {
        try (DataOutputStream data = new DataOutputStream(out)) {
            data.writeLong(entry.getTimeStamp());
            data.writeLong(entry.getExpireTime());
            data.writeInt(entry.getLocalTimeUnit());
            data.writeInt(entry.getData().length);
            data.write(entry.getData());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
