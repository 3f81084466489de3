/*
 * Reads and writes int and string values in the app-private preferences file
 * "sharedpreferences_jkxw", reaching it through the application singleton so callers need no
 * Context. The getters return null or 0 for a missing key.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dj.djmclient.app.BaseApplication;

public class PrefsStore {

    public static String getString2(String key) {
        SharedPreferences sp = BaseApplication.getInstance().getApplicationContext().getSharedPreferences("sharedpreferences_jkxw", Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }
    /**
     * Reading a key that was stored as a string throws ClassCastException rather than returning 0.
     */
    public static int getInt2(String key) {
        SharedPreferences sp = BaseApplication.getInstance().getApplicationContext().getSharedPreferences("sharedpreferences_jkxw", Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }


    /**
     * 存储到"sharedpreferences_jkxw"中
     *
     * @param key
     *            键
     * @param value
     *            int
     */
    public static void putInt(String key, int value) {
        SharedPreferences.Editor sp=BaseApplication.getInstance().getApplicationContext().getSharedPreferences("sharedpreferences_jkxw", Context.MODE_PRIVATE).edit();
        sp.putInt(key,value);
        //apply异步提交，不阻塞调用线程
        sp.apply();
    }



    public static void putString(String key, String value) {
        SharedPreferences.Editor sp=BaseApplication.getInstance().getApplicationContext().getSharedPreferences("sharedpreferences_jkxw", Context.MODE_PRIVATE).edit();
        sp.putString(key,value);
        // apply updates the in-memory values at once, so getString2 sees the new value immediately
        // while the disk write finishes in the background.
        sp.apply();
    }
}
