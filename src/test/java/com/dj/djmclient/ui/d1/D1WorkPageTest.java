/*
 * Tests DjmD1MainActivity and its work fragment. The tab test clicks whichever radio button's text
 * matches djm_tab_video, then checks the pager's current item. The heating test opens
 * DjmD1WorkFragment in a WorkPageRig with Cww and Dhl rules, gets a session granted, starts,
 * raises the energy and waits for a record. It then sends a reading of 40 and checks that the
 * countdown has frozen. tearDown closes the rig only when a test made one.
 */
package com.dj.djmclient.ui.d1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.config.AppDefaults;
import app.util.PrefsStore;
import com.dj.djmclient.ui.DeviceBench;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.d1.fragment.DjmD1WorkFragment;
import com.dj.djmclient.ui.video.fragment.DjmVideoFragment;
import com.dj.djmclient.ui.work.WorkPageRig;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.ble.DeviceFrame;
import host.ble.DeviceRules;

/**
 * D1: a paid heating session starts, takes an energy change, counts down, records it, and stops at
 * 40 °C; the host's tabs open the pages they name.
 */
@RunWith(RobolectricTestRunner.class)
public class D1WorkPageTest {
    private WorkPageRig rig;

    @After
    public void tearDown() {
        // Only the heating test creates a rig; in the tab test it stays null.
        if (rig != null) {
            rig.close();
        }
    }

    @Test
    public void theHostsTabThatReadsVideoShowsTheVideoPage() {
        PrefsStore.putString("device_code", "D1");
        Activity host = Robolectric.buildActivity(DjmD1MainActivity.class).setup().get();
        RadioGroup tabs = host.findViewById(R.id.home_main_select_group);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Matching by label instead of by index keeps the test valid if the tabs are
            // reordered.
            if (host.getString(R.string.djm_tab_video).contentEquals(((RadioButton) tabs.getChildAt(i)).getText())) {
                tabs.getChildAt(i).performClick();
            }
        }
        ViewPager pager = host.findViewById(R.id.home_main_viewPager);
        // The type of the adapter's item at the current position shows which page the tab
        // selected.
        assertTrue(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()) instanceof DjmVideoFragment);
        // Finishes the host so it does not outlive the test.
        host.finish();
    }

    @Test
    public void heatingRunsTakesEnergyRecordsAndStopsOnOverheat() throws Exception {
        rig = new WorkPageRig("D1");
        DjmD1WorkFragment page = new DjmD1WorkFragment();
        rig.open(page, new DeviceRules.Cww(), new DeviceRules.Dhl());
        CheckBox start = page.getView().findViewById(R.id.djm_d1_ab_cd2__BtnOK_OFF);
        TextView time = page.getView().findViewById(R.id.djm_d1_ab2_tvOrderTime);

        start.performClick(); // no session: asks the server
        // flagP turning true marks the server's answer to the first tap.
        DeviceBench.until(() -> AppDefaults.flagP);
        ((RadioGroup) page.getView().findViewById(R.id.djm_d1_main_abrgTemperature)).check(R.id.djm_d1_main_ab_d1_rf);
        start.performClick();
        // Waits for the box to be checked and for the device to receive a frame with dev 0x11 and
        // func 0x05.
        DeviceBench.until(() -> start.isChecked() && rig.device.received.stream().anyMatch(f -> f.dev == 0x11 && f.func == 0x05));
        // The device's current power is the baseline; one tap of energy add must raise it by
        // exactly one.
        int energy = rig.device.state.power;
        page.getView().findViewById(R.id.djm_d1_operation_iv_energy_add).performClick();
        DeviceBench.until(() -> rig.device.state.power == energy + 1);

        String before = time.getText().toString();
        // Three seconds of main-looper time must change the displayed countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(before, time.getText().toString());
        DeviceBench.until(() -> rig.api.data.has("records") && rig.api.data.getAsJsonArray("records").size() == 1);
        assertEquals(String.valueOf(energy + 1), // the record's project holds the energy level
                rig.api.data.getAsJsonArray("records").get(0).getAsJsonObject().get("project").getAsString());

        // A query-type frame from device 0x11 to the app, function 0x09, carrying 40: the
        // temperature the session stops on.
        rig.device.notifyApp(new DeviceFrame(0x11, DeviceFrame.QUERY, DeviceFrame.TO_APP, 0x09, (byte) 40));
        WorkPageRig.idle();
        assertFalse(start.isChecked());
        String stopped = time.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Another three seconds leave the time unchanged, so the countdown stopped along with the
        // session.
        assertEquals(stopped, time.getText().toString());
    }
}
