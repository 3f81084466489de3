/*
 * Marks an activity's window to stay on and, with FLAG_SECURE, to block screenshots.
 */
package app.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 窗口设置：保持屏幕常亮，禁止截屏
 */
public class ActivityHelper {

    public static void preventScreenshot(Activity activity) {
        int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SECURE;
        // The mask equals the flags, so other window flags stay as they were.
        activity.getWindow().setFlags(flags, flags);
    }
}
