/*
 * Drives the DBJ host activity and its physiotherapy fragment through one paid run against a
 * BleDevice on the Smy rules and the API server from DeviceBench. The run connects, marks the
 * device paid, picks level 2, presses start once to obtain time and again to start, then lets the
 * device report 3 seconds left. The page, the device and the closed record must all end at zero.
 */
package com.dj.djmclient.ui.device;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import app.util.PrefsStore;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.DeviceBench;
import com.dj.djmclient.ui.dbj.activity.DjmDbjMainActivity;
import com.dj.djmclient.ui.dbj.fragment.DjmDbjPhyFragment;
import com.google.gson.JsonObject;

import host.ble.BleDevice;
import host.ble.DeviceRules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** T1 (DBJ): the work page in its host, against the type-04 device stand-in and the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DbjWorkTest extends DeviceBench {

    @Test
    public void aPaidRunStartsOnTheAckFollowsTheDevicesTimeAndEndsWithARecord() {
        // The device code is stored before the host is built, so setup already runs with T1.
        PrefsStore.putString("device_code", "T1");
        DjmDbjMainActivity host = Robolectric.buildActivity(DjmDbjMainActivity.class).setup().get();
        DjmDbjPhyFragment page = DjmDbjPhyFragment.instance;
        BleDevice device = new BleDevice("T1", "00:11:22:33:44:55", new DeviceRules.Smy());
        device.advertise();
        until(() -> page.bleClient.isConnected());
        // The paid flag is keyed by the MAC without colons, the same form the closed record's
        // deviceid must carry.
        api.setDevicePaid("001122334455", true);

        host.findViewById(R.id.level_2).performClick();
        host.findViewById(R.id.btn_dbj_start_stop).performClick(); // no time yet: validity, then verification
        // 1200 s is the time verification leaves on the page; the second press comes only after
        // it.
        until(() -> page.remainingTime == 1200);
        host.findViewById(R.id.btn_dbj_start_stop).performClick();
        until(() -> device.state.running && api.data.getAsJsonArray("records").size() == 1);
        // Level 2 reaches the device as 2.
        assertEquals(2, device.state.level);

        device.notifyApp(DeviceRules.Smy.timeLeft(3)); // the device says 3 s are left
        // totalTime takes the device's figure of 3, not the page's own count.
        until(() -> page.totalTime == 3);
        until(() -> !device.state.running);
        assertEquals(0, page.remainingTime);
        assertEquals("00:00:00", ((TextView) host.findViewById(R.id.tv_dbj_time)).getText().toString());
        JsonObject record = closedRecord("T1");
        // The record's time is the page's elapsedTime written as text.
        assertEquals(String.valueOf(page.elapsedTime), record.get("time").getAsString());
        assertEquals("001122334455", record.get("deviceid").getAsString());
    }
}
