/*
 * Drives the L1 test-phy fragment inside DjmSmyMainActivity against a BleDevice with
 * DeviceRules.Smy and the api server that DeviceBench provides. Setup clears the static lock,
 * stores device code L1, launches the host, waits for the fragment's BLE client to connect and
 * taps level 2. The tests cover a paid 1200-second run ticked down to zero and saved to the
 * server, and level 1 reaching the device as 0. They also cover an unpaid device stopped by a
 * dialog before any start command, and a reported fault stopping the run and locking the screen.
 */
package com.dj.djmclient.ui.smy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import app.util.PrefsStore;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.DeviceBench;
import com.dj.djmclient.ui.smy.activity.DjmSmyMainActivity;
import com.dj.djmclient.ui.smy.fragment.DjmSmyTestPhyFragment;
import com.google.gson.JsonObject;

import host.ble.BleDevice;
import host.ble.DeviceRules;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** L1: the test-phy page in its host, against the SMY device stand-in and the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SmyWorkTest extends DeviceBench {
    private DjmSmyMainActivity host;
    private DjmSmyTestPhyFragment page;
    private BleDevice device;

    @Before
    public void connect() {
        // isLocked is static and the fault test sets it, so it is reset before every launch.
        DjmSmyMainActivity.isLocked = false;
        PrefsStore.putString("device_code", "L1");
        host = Robolectric.buildActivity(DjmSmyMainActivity.class).setup().get();
        page = DjmSmyTestPhyFragment.instance;
        // The MAC without its colons, 001122334455, is the device id used with the api and checked
        // in the saved record.
        device = new BleDevice("L1", "00:11:22:33:44:55", new DeviceRules.Smy());
        device.advertise();
        until(() -> page.bleClient.isConnected());
        // The device holds the tapped level minus one: layout_level_2 gives 1 and layout_level_1
        // gives 0, so every test starts at device level 1.
        host.findViewById(R.id.layout_level_2).performClick();
    }

    /** Paid: the first press gets the time, the second starts on the device's ack. */
    private void startPaid() {
        // The paid flag on the server is keyed by the colon-free MAC.
        api.setDevicePaid("001122334455", true);
        host.findViewById(R.id.btn_action).performClick();
        // The first press only fetches the paid time, 1200 seconds. The second press starts the
        // run, and the wait lasts until the device runs and a record cid is stored.
        until(() -> page.remainingTime == 1200);
        host.findViewById(R.id.btn_action).performClick();
        until(() -> device.state.running && PrefsStore.getString2("record_cid") != null);
    }

    @Test
    public void aPaidRunCountsDownStopsAtZeroAndTheRecordReachesTheServer() {
        startPaid();
        // At most 1200 ticks, one per second of paid time; with a save every 20 s that is 1200 /
        // 20 = 60 saves, each waited out before the next tick.
        for (int i = 0; i < 1200 && page.remainingTime > 0; i++) {
            page.uiHandler.sendEmptyMessage(1110); // the page's own one-second tick
            shadowOf(Looper.getMainLooper()).idle(); // the tick runs now, and its save is sent
            until(DeviceBench::httpIdle); // each 20 s save lands in order
        }
        until(() -> !device.state.running);
        assertEquals(0, page.remainingTime);
        assertEquals("00:00:00", ((TextView) host.findViewById(R.id.text_time)).getText().toString());
        // The final save can land after the device stops, so the closed record is polled until its
        // time reads the full 1200.
        until(() -> "1200".equals(closedRecord("L1").get("time").getAsString()));
        JsonObject record = closedRecord("L1");
        assertEquals("001122334455", record.get("deviceid").getAsString());
    }

    @Test
    public void levelOneIsSentAsLevelOne() {
        until(() -> device.state.level == 1); // level 2, tapped at connect
        host.findViewById(R.id.layout_level_1).performClick();
        until(() -> device.state.level == 0);
    }

    @Test
    public void anUnpaidDeviceStopsAtThePaidTimeCheck() {
        // No setDevicePaid call here, so the paid time check fails on the first press.
        host.findViewById(R.id.btn_action).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.renew_expired_no_count),
                ((TextView) dialog.findViewById(R.id.common_dialog_message)).getText().toString());
        // Nothing may start: the remaining time stays 0 and command byte 0x02 is never written to
        // the device.
        assertEquals(0, page.remainingTime);
        assertFalse(sent(device, 0x02));
    }

    @Test
    public void aReportedFaultStopsTheRunAndLocksTheScreen() {
        startPaid();
        // The fault notification arrives while the paid run is in progress.
        device.notifyApp(DeviceRules.Smy.fault24());
        until(() -> !device.state.running);
        assertTrue(DjmSmyMainActivity.isLocked);
        // On the locked screen a further press must not set the device running again.
        host.findViewById(R.id.btn_action).performClick();
        until(() -> true);
        assertFalse(device.state.running);
    }
}
