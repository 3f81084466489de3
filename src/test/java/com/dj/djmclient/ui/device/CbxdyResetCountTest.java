/*
 * Builds DjmCbxdyMainActivity for K8 and advertises a BleDevice whose Cbxdy rule starts with
 * counts of 1234 and 56, then waits until the connect-time query has stored 1234. It opens the
 * settings tab, taps reset count, builds the started reset activity and resets handle A. It then
 * checks the rule, the stored count and both labels.
 */
package com.dj.djmclient.ui.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import app.util.PrefsStore;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.DeviceBench;
import com.dj.djmclient.ui.cbxdy.activity.DjmCbxdyMainActivity;
import com.dj.djmclient.ui.cbxdy.activity.DjmCbxdyResetCountActivity;

import host.ble.BleDevice;
import host.ble.DeviceRules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** K8 (CBXDY): the reset screen that settings opens clears one handle's shot count on the device and in the app. */
@RunWith(RobolectricTestRunner.class)
public class CbxdyResetCountTest extends DeviceBench {

    @Test
    public void theResetScreenFromSettingsClearsHandleAOnly() {
        DeviceRules.Cbxdy rule = new DeviceRules.Cbxdy();
        rule.countA = 1234;
        rule.countB = 56;
        PrefsStore.putString("device_code", "K8");
        DjmCbxdyMainActivity host = Robolectric.buildActivity(DjmCbxdyMainActivity.class).setup().get();
        new BleDevice("K8", "00:11:22:33:44:55", rule).advertise();
        until(() -> "1234".equals(PrefsStore.getString2("k8_cbxdy_handle_a_count"))); // the counts asked for on connect

        host.findViewById(R.id.rb_mine_cbxdy).performClick();
        // The row belongs to the tab's page, which may attach after the click, so wait until it
        // exists and is shown.
        until(() -> host.findViewById(R.id.rl_reset_count) != null && host.findViewById(R.id.rl_reset_count).isShown());
        host.findViewById(R.id.rl_reset_count).performClick();
        DjmCbxdyResetCountActivity reset = Robolectric.buildActivity(DjmCbxdyResetCountActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView countA = reset.findViewById(R.id.tv_count_a);
        TextView countB = reset.findViewById(R.id.tv_count_b);
        assertEquals("1234", countA.getText().toString());

        reset.findViewById(R.id.btn_reset_a).performClick();
        until(() -> rule.countA == 0 && "0".contentEquals(countA.getText()));
        assertEquals("0", PrefsStore.getString2("k8_cbxdy_handle_a_count"));
        // Handle B is untouched on the device and on screen: the reset applies to one handle only.
        assertEquals(56, rule.countB);
        assertEquals("56", countB.getText().toString());
    }
}
