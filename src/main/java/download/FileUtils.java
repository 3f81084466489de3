/*
 * Deletes one file by path; exists() is checked first, so a path with nothing there returns true
 * without calling delete().
 */
package download;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtils {

    /** true when no file is left at the path (deleted now, or never written). */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
