/*
 * Runs the K66 host against a device following the K66 rules and the API server from DeviceBench,
 * with order validation turned on and an 8 s order on the server. The test waits for the device to
 * connect and report version 1.5, verifies the order with the first switch press, starts with the
 * second, and then changes strength, stall and mode while the device runs. Each change is checked
 * on the device under its lock through read, because frames arrive from the page's own threads. It
 * then waits for the order to count down and checks the closed record before checking that the
 * settings tab queries the version again. endCounterThread reaches into the fragment by reflection
 * to stop its counter loop.
 */
package com.dj.djmclient.ui.k66;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.util.PrefsStore;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.DeviceBench;
import com.dj.djmclient.ui.RealSleep;
import com.dj.djmclient.ui.k66.activity.DjmK66MainActivity;
import com.dj.djmclient.ui.k66.fragment.DjmK66WorkFragment;
import com.google.gson.JsonObject;

import host.ble.BleDevice;
import host.ble.DeviceRules;

import java.lang.reflect.Field;
import java.util.function.Supplier;

import order.OrderCounter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** K66: the work page in its host, against the K66 device stand-in and the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleep.class)
public class K66WorkTest extends DeviceBench {
    /**
     * Found among the host's fragments during the test; stays null if the test fails before that,
     * and endCounterThread then skips.
     */
    private DjmK66WorkFragment page;

    /**
     * The page's OrderCounter thread loops until the page is destroyed, which this test does not
     * do. Ended here: after this class its SystemClock.sleep would move Robolectric's clock on
     * without pause and run the next classes' timers ahead.
     */
    @After
    public void endCounterThread() throws Exception {
        if (page == null) {
            return;
        }
        // Field names are looked up as strings, so renaming timer or OrderCounter.running makes
        // this teardown throw NoSuchFieldException.
        Field timer = DjmK66WorkFragment.class.getDeclaredField("timer");
        timer.setAccessible(true);
        Field running = OrderCounter.class.getDeclaredField("running");
        running.setAccessible(true);
        running.setBoolean(timer.get(page), false);
    }

    /**
     * A paid device with an order of 8 s: the levels and the mode changed while running reach the
     * device, the order counts down to zero, output goes off and the record is closed. Then the
     * settings tab's version query.
     */
    @Test
    public void aPaidOrderRunsTakesChangesCountsDownStopsAndRecords() {
        PrefsStore.putString("device_code", "K66");
        api.setDevicePaid("001122334455", true);
        // Only the first verifySettings entry and the first order are changed, and the work page
        // is expected to use those.
        JsonObject settings = api.data.getAsJsonArray("verifySettings").get(0).getAsJsonObject();
        settings.addProperty("ordervalidation", "1"); // the shop asks for the order, which has 8 s left
        api.data.getAsJsonArray("orders").get(0).getAsJsonObject().addProperty("remaintime", "8");
        // Marks the code 1234 as valid on the server.
        api.setCodeValid("1234", true);
        DjmK66MainActivity host = Robolectric.buildActivity(DjmK66MainActivity.class).setup().get();
        until(() -> true);
        page = (DjmK66WorkFragment) host.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DjmK66WorkFragment).findFirst().get();
        DeviceRules.K66 k66 = new DeviceRules.K66();
        BleDevice device = new BleDevice("K66", "00:11:22:33:44:55", k66);
        device.advertise();
        // The static bleClient must be connected and the version 1.5 stored before any button is
        // pressed.
        until(() -> DjmK66WorkFragment.bleClient.isConnected() && "1.5".equals(PrefsStore.getString2("software_version")));

        host.findViewById(R.id.btnK66_fragment_mode_one).performClick();
        host.findViewById(R.id.djm_dzjjy_phy_ib_switch).performClick(); // no order yet: verification
        // The 8 comes from the order's remaintime set above.
        until(() -> page.getRemainingCount() == 8);
        host.findViewById(R.id.djm_dzjjy_phy_ib_switch).performClick(); // start: mode, levels, on, each on a thread of its own
        // Strength 1 and stall 1 are the values that the start sends.
        until(() -> read(device, () -> device.state.running && device.state.mode == 1 && k66.strength == 1 && k66.stall == 1));
        host.findViewById(R.id.ib_strength_add).performClick();
        host.findViewById(R.id.ib_stall_add).performClick();
        host.findViewById(R.id.btnK66_fragment_mode_two).performClick();
        // Each add press raises its level by one, from 1 to 2, and mode two is sent while the
        // device keeps running.
        until(() -> read(device, () -> device.state.running && k66.strength == 2 && k66.stall == 2 && device.state.mode == 2));

        // Requested before the countdown ends, and the close happens during the wait that follows.
        JsonObject record = closedRecord("K66");
        until(() -> page.getRemainingCount() == 0 && !read(device, () -> device.state.running)); // "off" goes out on a thread of its own
        assertEquals("2", record.get("vacuo").getAsString()); // strength
        assertEquals("2", record.get("level").getAsString()); // stall
        assertEquals("2", record.get("project").getAsString()); // mode
        assertTrue(Integer.parseInt(record.get("time").getAsString()) >= 8); // a late tick may add a second

        // With the version unknown, opening the settings tab asks the device again.
        PrefsStore.putString("software_version", "");
        host.findViewById(R.id.btn_set).performClick();
        until(() -> "1.5".equals(PrefsStore.getString2("software_version")));
    }

    /** The device's state is written under its lock, by whichever thread sent the frame. */
    private static <T> T read(BleDevice device, Supplier<T> test) {
        synchronized (device) {
            return test.get();
        }
    }
}
