package plugin.cache;

import com.base.cachelib.bean.CacheData;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * An object entry on disk: the whole CacheData in Java serialization, so its data must be
 * Serializable. A failure reads as null and writes as false.
 */
public class ObjectSerializer {

    @SuppressWarnings("unchecked")
    public CacheData<Object> read(InputStream in) {
        try (ObjectInputStream objects = new ObjectInputStream(in)) {
            return (CacheData<Object>) objects.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean write(CacheData<Object> entry, OutputStream out) {
        try (ObjectOutputStream objects = new ObjectOutputStream(out)) {
            objects.writeObject(entry);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
