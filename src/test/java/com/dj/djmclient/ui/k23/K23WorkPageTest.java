/*
 * Runs the K23 work fragment in a WorkPageRig opened for code K23 against a device that follows
 * the Cww rules. The start checkbox is pressed twice: the first press has no session and goes to
 * the server, and the second, after the third flow is chosen, starts the device at level 3. Time
 * is moved with the main looper's idleFor, first to show the clock counting and a record reaching
 * the server, then, after the device reports that water is off, to show the checkbox cleared and
 * the clock frozen. tearDown closes the rig.
 */
package com.dj.djmclient.ui.k23;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import app.config.AppDefaults;
import com.dj.djmclient.ui.DeviceBench;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.k23.fragment.DjmK23WorkFragment;
import com.dj.djmclient.ui.work.WorkPageRig;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.ble.DeviceRules;

/** K23: a paid session starts with the flow chosen, counts down, records, and stops when the water/power goes off. */
@RunWith(RobolectricTestRunner.class)
public class K23WorkPageTest {
    /**
     * Created inside the test, and closed by tearDown after each run.
     */
    private WorkPageRig rig;

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void runsCountsDownRecordsAndStopsWhenTheWaterGoesOff() throws Exception {
        rig = new WorkPageRig("K23");
        DjmK23WorkFragment page = new DjmK23WorkFragment();
        rig.open(page, new DeviceRules.Cww());
        CheckBox start = page.getView().findViewById(R.id.cb_start);
        TextView time = page.getView().findViewById(R.id.tv_order_time);

        start.performClick(); // no session: asks the server
        // The first press is treated as finished once AppDefaults.flagP turns true.
        DeviceBench.until(() -> AppDefaults.flagP);
        page.getView().findViewById(R.id.kt_open).performClick();
        page.getView().findViewById(R.id.rb_multiline_flow_three).performClick();
        start.performClick();
        // Level 3 on the device follows from the third flow button picked before the second press.
        DeviceBench.until(() -> rig.device.state.running && rig.device.state.level == 3);

        String before = time.getText().toString();
        // idleFor moves only the main looper's clock, so the countdown must be driven by
        // main-looper posts for the text to change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(before, time.getText().toString());
        // Exactly one record on the server, not one per tick.
        DeviceBench.until(() -> rig.api.data.has("records") && rig.api.data.getAsJsonArray("records").size() == 1);

        // The flag is cleared on the device's state before the notification, so the frame built
        // from that state reports water off.
        rig.device.state.waterReady = false;
        rig.device.notifyApp(DeviceRules.Cww.water(rig.device.state));
        // Runs the handling that the notification posted, before the checkbox is read.
        WorkPageRig.idle();
        assertFalse(start.isChecked());
        String stopped = time.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Another 3 s of looper time leaves the text unchanged, so the countdown stopped and was
        // not just paused for one tick.
        assertEquals(stopped, time.getText().toString());
    }
}
