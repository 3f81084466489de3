/*
 * Runs DjmCwwMainActivity on DeviceBench, which supplies api, until and sent, with a BleDevice
 * following DeviceRules.Cww. The @Before stores device code L3, builds the host, advertises the
 * device and waits for the connect toast, then picks rb_mode1 and rb2. The paid test waits for the
 * time grant and the device's water answer, starts, advances the looper 900 s and reads the closed
 * record. The unpaid test checks the dialog text and that no 0x02 frame went out.
 */
package com.dj.djmclient.ui.cww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.AppDefaults;
import app.util.PrefsStore;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.DeviceBench;
import com.google.gson.JsonObject;

import host.ble.BleDevice;
import host.ble.DeviceRules;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** L3: the Cww work page in its host, against the Cww device stand-in and the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CwwWorkTest extends DeviceBench {
    private DjmCwwMainActivity host;
    private BleDevice device;
    private Drawable inflatedWater;

    @Before
    public void connect() {
        PrefsStore.putString("device_code", "L3");
        host = Robolectric.buildActivity(DjmCwwMainActivity.class).setup().get();
        // Keeps the drawable set by inflation, so a later change of iv_water shows that the
        // device's answer arrived.
        inflatedWater = ((ImageView) host.findViewById(R.id.iv_water)).getDrawable();
        device = new BleDevice("L3", "00:11:22:33:44:55", new DeviceRules.Cww());
        device.advertise();
        until(() -> host.getString(R.string.ble_connect_success).equals(ShadowToast.getTextOfLatestToast()));
        host.findViewById(R.id.rb_mode1).performClick();
        host.findViewById(R.id.rb2).performClick();
    }

    @Test
    public void aPaidRunCountsDownStopsAtZeroAndTheRecordReachesTheServer() {
        api.setDevicePaid("001122334455", true);
        CheckBox start = host.findViewById(R.id.cb_start);
        start.performClick(); // no time yet: the paid-time check grants it
        TextView time = host.findViewById(R.id.tv_order_time);
        // flagP true and a clock of 00:15:00 mean the check granted 15 minutes; the box stays
        // unchecked because nothing is running yet.
        until(() -> AppDefaults.flagP && "00:15:00".equals(time.getText().toString()));
        assertFalse(start.isChecked());
        // The page starts only once the device has answered its water query (04), which may come
        // after the paid-time check: the still image the answer sets shows it is in.
        ImageView water = host.findViewById(R.id.iv_water);
        until(() -> water.getDrawable() != inflatedWater);
        start.performClick();
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the ack, then ticks
            return device.state.running && PrefsStore.getString2("record_cid") != null;
        });
        // 900 s equals the 00:15:00 granted; advancing the looper that far lets every countdown
        // tick run, so the page reaches zero and stops the device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(900));
        until(() -> !device.state.running);
        assertFalse(start.isChecked());
        assertEquals("00:00:00", time.getText().toString());
        JsonObject record = closedRecord("L3");
        // The closed record carries the full 900 seconds and the device id without colons.
        assertEquals("900", record.get("time").getAsString());
        assertEquals("001122334455", record.get("deviceid").getAsString());
    }

    @Test
    public void anUnpaidDeviceStopsAtThePaidTimeCheck() {
        host.findViewById(R.id.cb_start).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.renew_expired_no_count),
                ((TextView) dialog.findViewById(R.id.common_dialog_message)).getText().toString());
        assertFalse(((CheckBox) host.findViewById(R.id.cb_start)).isChecked());
        assertFalse(sent(device, 0x02));
    }
}
