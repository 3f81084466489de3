/*
 * Drives the DHL01-3 host activity and its physiotherapy fragment against a BleDevice on the Dhl
 * rules. connect builds the host, takes the fragment from its static instance and waits for the
 * link. The tests cover a full paid run ticked second by second to zero, time handed over by a
 * phone verification, the refusal of an unpaid device, and the temperature icon switching on a hot
 * and then a cool reading.
 */
package com.dj.djmclient.ui.dhl01_3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.PrefsStore;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.DeviceBench;
import com.dj.djmclient.ui.dhl01_3.activity.DjmDhl0103MainActivity;
import com.dj.djmclient.ui.dhl01_3.fragment.DjmDhl0103PhyFragment;
import com.google.gson.JsonObject;

import host.ble.BleDevice;
import host.ble.DeviceRules;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** DHL01-3: the phy page in its host, against the DHL device stand-in and the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Dhl0103WorkTest extends DeviceBench {
    private DjmDhl0103MainActivity host;
    private DjmDhl0103PhyFragment page;
    private BleDevice device;

    @Before
    public void connect() {
        PrefsStore.putString("device_code", "DHL01-3");
        host = Robolectric.buildActivity(DjmDhl0103MainActivity.class).setup().get();
        // instance is static and read after setup, so it is this host's page.
        page = DjmDhl0103PhyFragment.instance;
        device = new BleDevice("DHL01-3", "00:11:22:33:44:55", new DeviceRules.Dhl());
        device.advertise();
        until(() -> page.bleClient.isConnected());
    }

    @Test
    public void aPaidRunCountsDownStopsAtZeroAndTheRecordReachesTheServer() {
        api.setDevicePaid("001122334455", true);
        host.findViewById(R.id.start_button).performClick();
        // Verification must leave 2400 s on the page.
        until(() -> page.remainingTime == 2400);
        host.findViewById(R.id.start_button).performClick();
        until(() -> device.state.running && PrefsStore.getString2("record_cid") != null);
        page.mode = 2; // mode 1 stops itself after 1500 s; mode 2 runs the whole time
        // At most 2400 ticks, so a stuck countdown ends the loop instead of spinning; the
        // remainingTime check leaves early at zero.
        for (int i = 0; i < 2400 && page.remainingTime > 0; i++) {
            page.handler.sendEmptyMessage(1110); // the page's own one-second tick
            shadowOf(Looper.getMainLooper()).idle(); // the tick runs now, and its save is sent
            until(DeviceBench::httpIdle); // each periodic save lands in order
        }
        until(() -> !device.state.running);
        assertEquals(0, page.remainingTime);
        // The closed record's time must be the full 2400 s that was granted.
        until(() -> "2400".equals(closedRecord("DHL01-3").get("time").getAsString()));
        JsonObject record = closedRecord("DHL01-3");
        assertEquals("001122334455", record.get("deviceid").getAsString());
    }

    /** A phone verification that succeeds hands the page the order's time. */
    @Test
    public void aSucceedingPhoneVerificationGivesThePageItsTime() {
        // With remaining_time stored as 300, calling onVerifySuccess directly and idling the main
        // looper must leave 300 s on the page.
        PrefsStore.putString("remaining_time", "300");
        host.onVerifySuccess();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300, page.remainingTime);
    }

    @Test
    public void anUnpaidDeviceStopsAtThePaidTimeCheck() {
        // The device is never marked paid here, so the first press must end in the dialog.
        host.findViewById(R.id.start_button).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.renew_expired_no_count),
                ((TextView) dialog.findViewById(R.id.common_dialog_message)).getText().toString());
        assertEquals(0, page.remainingTime);
        // Nothing under 0x02 may have reached the device after the refusal.
        assertFalse(sent(device, 0x02));
    }

    @Test
    public void overheatingShowsItsIconAndACoolReadingClearsIt() {
        ImageView icon = host.findViewById(R.id.temperature_icon);
        device.state.temperature = 45;
        device.notifyApp(DeviceRules.Dhl.temperature(device.state));
        // getCreatedFromResId tells which mipmap the icon was set from; 45 must give
        // ble_temperature_icon_2.
        until(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.ble_temperature_icon_2);
        assertEquals("45℃", ((TextView) host.findViewById(R.id.temperature_text)).getText().toString());
        // 36 must bring the plain icon back.
        device.state.temperature = 36;
        device.notifyApp(DeviceRules.Dhl.temperature(device.state));
        until(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.ble_temperature_icon);
    }
}
