/*
 * Launches a plain Activity, calls ActivityHelper.preventScreenshot on it, and checks that its
 * window carries both the keep-screen-on and the secure flag.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens' window set-up keeps the screen on and blocks screenshots. */
@RunWith(RobolectricTestRunner.class)
public class ActivityHelperTest {

    @Test
    public void keepsScreenOnAndSecure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityHelper.preventScreenshot(activity);
        int want = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SECURE;
        // Masking with want ignores any other flags the window already has. Each of the two bits
        // must be set on its own for the result to equal want.
        assertEquals(want, activity.getWindow().getAttributes().flags & want);
    }
}
