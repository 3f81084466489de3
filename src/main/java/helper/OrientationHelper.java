/*
 * Measures the navigation bar for landscape padding, and shows or hides the system bars through
 * the decor view's visibility flags.
 */
package helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 横屏时的系统栏和右侧留白
 */
public class OrientationHelper {

    /** A device with an on-screen navigation bar needs room for it on the right in landscape. */
    public static boolean needsRightPadding(Context context) {
        return !ViewConfiguration.get(context).hasPermanentMenuKey() && getRightPadding(context) > 0;
    }

    public static int getRightPadding(Context context) {
        // Looks the dimension up by name in the platform resources; getIdentifier gives 0 when
        // there is none, and the padding is then 0.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Shows or hides the status and navigation bars. */
    public static void updateSystemUi(Activity activity, boolean show) {
        View decor = activity.getWindow().getDecorView();
        if (show) {
            // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every hiding flag set before.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            // Sticky immersive mode lets a swipe bring the bars back for a moment without clearing
            // these flags.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
