/*
 * Static access to one private SharedPreferences file that DownloadTask and DownloadManager share.
 * Each write uses commit(), which writes to disk before returning, so the caller waits for the
 * file.
 */
package download;

import android.content.Context;
import android.content.SharedPreferences;

import com.dj.djmclient.app.BaseApplication;
import com.dj.djmclient.ui.video.bean.DJmVideoItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 视频缓存状态: per-video flags and sizes under "URL-encoded link + suffix" keys, and the cache
 * list of the cache centre as JSON.
 */
public class CacheStore {

    private static final String FILE = "djm_video_cache";
    private static final String KEY_CACHE_LIST = "cacheList";

    private static SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    public static boolean getBoolean(String key) {
        // Missing keys read as false and 0, so a link never seen looks unselected, not downloaded
        // and at position 0.
        return prefs().getBoolean(key, false);
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    /** null when nothing has been saved yet. */
    public static ArrayList<DJmVideoItem> getCacheList() {
        String json = prefs().getString(KEY_CACHE_LIST, null);
        if (json == null) {
            return null;
        }
        // The TypeToken keeps the element type, which erasure would lose, so Gson builds
        // DJmVideoItem objects.
        return new Gson().fromJson(json, new TypeToken<ArrayList<DJmVideoItem>>() {
        }.getType());
    }

    public static void saveCacheList(ArrayList<DJmVideoItem> items) {
        // Replaces the whole saved list each time.
        prefs().edit().putString(KEY_CACHE_LIST, new Gson().toJson(items)).commit();
    }
}
