/*
 * A null path, a missing path or a directory all count as not cached, since isFile is false for
 * each.
 */
package helper;

import java.io.File;

/**
 * 判断视频是否为本地缓存
 */
public class CacheUtils {

    /** true unless the path names an existing local file. */
    public static boolean isNotCached(String path) {
        return path == null || !new File(path).isFile();
    }
}
