package plugin.cache;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the download code.
 */
public class FileUtils {

    /** Creates dir/name (and dir) if missing; true when the file exists afterwards. */
    public static boolean createFile(String dir, String name) {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        File file = new File(folder, name);
        try {
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
