/*
 * Robolectric tests of AppDefaults through PrefsStore. Resetting clears flagP and sets
 * remaining_time to "0". setRemainingTimeForDevice then writes a number of seconds chosen by
 * device_code.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import app.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opening a device clears the last verification and time; a verification without order gives the device's seconds. */
@RunWith(RobolectricTestRunner.class)
public class AppDefaultsTest {

    @Test
    public void resetThenDeviceDefaultSeconds() {
        Context context = RuntimeEnvironment.getApplication();
        AppDefaults.flagP = true;
        // A non-zero value is stored first so the reset can be seen to change it.
        PrefsStore.putString("remaining_time", "99999");

        AppDefaults.resetDefaults(context);
        assertFalse(AppDefaults.flagP);
        assertEquals("0", PrefsStore.getString2("remaining_time"));

        // K21 gives 2100, K4 gives 15000 and S520 gives 575 seconds. Each call replaces the
        // previous value.
        PrefsStore.putString("device_code", "K21");
        AppDefaults.setRemainingTimeForDevice(context);
        assertEquals("2100", PrefsStore.getString2("remaining_time"));
        PrefsStore.putString("device_code", "K4");
        AppDefaults.setRemainingTimeForDevice(context);
        assertEquals("15000", PrefsStore.getString2("remaining_time"));
        PrefsStore.putString("device_code", "S520");
        AppDefaults.setRemainingTimeForDevice(context);
        assertEquals("575", PrefsStore.getString2("remaining_time"));
    }

    @Test
    public void unknownDeviceGetsNoTime() {
        Context context = RuntimeEnvironment.getApplication();
        // The reset leaves remaining_time at "0", and an unlisted code such as K11 keeps it there.
        AppDefaults.resetDefaults(context);
        PrefsStore.putString("device_code", "K11");
        AppDefaults.setRemainingTimeForDevice(context);
        assertEquals("0", PrefsStore.getString2("remaining_time"));
    }
}
