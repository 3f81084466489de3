/*
 * Runs the JBS host activity and its physiotherapy fragment against a BleDevice on the Jbs rules,
 * whose budget and shots frames the tests use directly. connect resets the static level, builds
 * the host, and waits through reflection for the page's private deviceReady flag. The first test
 * picks level 8 in the mode activity, buys a 1000-shot budget and spends it in two notifications.
 * The second walks power and then frequency up with the plus button and checks the ceiling that
 * frequency puts on power.
 */
package com.dj.djmclient.ui.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.util.PrefsStore;
import app.util.RecordDbHelper;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.DeviceBench;
import com.dj.djmclient.ui.jbs.activity.DjmJbsMainActivity;
import com.dj.djmclient.ui.jbs.activity.DjmJbsModeChooseActivity;
import com.dj.djmclient.ui.jbs.fragment.DjmJbsPhyFragment;
import com.dj.djmclient.ui.record.bean.DjmOperationRecord;

import host.ble.BleDevice;
import host.ble.DeviceRules;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** K4 (JBS): the work page in its host, against the type-06 device stand-in and the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JbsWorkTest extends DeviceBench {
    /**
     * Kept as a field because the tests read its budget and ask it for shots frames.
     */
    private final DeviceRules.Jbs rule = new DeviceRules.Jbs();
    private DjmJbsMainActivity host;
    private DjmJbsPhyFragment page;
    private BleDevice device;

    @Before
    public void connect() throws Exception {
        // level is static, so a value left by an earlier test would carry over; it is reset before
        // the host is built.
        DjmJbsMainActivity.level = 1;
        PrefsStore.putString("device_code", "K4");
        host = Robolectric.buildActivity(DjmJbsMainActivity.class).setup().get();
        page = DjmJbsPhyFragment.instance;
        device = new BleDevice("K4", "00:11:22:33:44:55", rule);
        device.advertise();
        // deviceReady is private, so it is read by reflection; getDeclaredField throws at once if
        // the field is gone.
        Field ready = DjmJbsPhyFragment.class.getDeclaredField("deviceReady");
        ready.setAccessible(true);
        until(() -> {
            try {
                return ready.getBoolean(page); // the device's answer to the page's init frame
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aPaidRunAtTheLevelChosenInSettingsCountsShotsAndStopsWithARecord() {
        // The version pair must be stored, main board first, before the UI is touched.
        until(() -> "1.5 - 2.1".equals(PrefsStore.getString2("software_version"))); // main board - FPGA
        host.findViewById(R.id.rb_mine_jbs).performClick();
        until(() -> host.findViewById(R.id.rl_jbs_mode) != null && host.findViewById(R.id.rl_jbs_mode).isShown());
        host.findViewById(R.id.rl_jbs_mode).performClick();
        // Robolectric does not start the mode screen itself, so the captured intent is used to
        // build it, and it is finished after level 8 is chosen.
        Intent open = shadowOf(host).getNextStartedActivity();
        DjmJbsModeChooseActivity choose = Robolectric.buildActivity(DjmJbsModeChooseActivity.class, open).setup().get();
        choose.findViewById(R.id.rb_level_8).performClick();
        choose.finish();
        host.findViewById(R.id.rb_physiotherapy_jbs).performClick();

        api.setDevicePaid("001122334455", true);
        host.findViewById(R.id.btnStartStop).performClick(); // no shots left: validity, then verification
        // After verification the page holds 15000; the time-up press must then leave the device
        // rule with a budget of 1000.
        until(() -> page.totalTime == 15000);
        host.findViewById(R.id.btnTimeUp).performClick();
        until(() -> rule.budget == 1000);
        host.findViewById(R.id.btnStartStop).performClick();
        until(() -> device.state.running && api.data.getAsJsonArray("records").size() == 1);
        until(() -> device.state.level == 3); // level 8 goes out as 03, on the link's own thread

        device.notifyApp(rule.shots(400));
        until(() -> "400".contentEquals(((TextView) host.findViewById(R.id.elapsedTimeText)).getText()));
        // 400 + 600 = 1000, exactly the budget set above.
        device.notifyApp(rule.shots(600)); // the budget is spent: the page stops the device
        until(() -> !device.state.running);
        String cid = api.data.getAsJsonArray("records").get(0).getAsJsonObject().get("cid").getAsString();
        // The local temporary table must hold a row with the server record's cid and a time of
        // 1000, the shots fired.
        until(() -> new RecordDbHelper(host).queryRecords("jkxw_moreme_table_temporary_1").stream()
                .anyMatch(r -> cid.equals(r.getCid()) && "1000".equals(r.getTime())));
    }

    /** Power up to 20 while at 12 Hz or below; raising the frequency to 16 Hz lowers the ceiling to 14. */
    @Test
    public void raisingTheFrequencyLowersThePowerCeiling() {
        View plus = host.findViewById(R.id.btnPlus);
        host.findViewById(R.id.checkManualB).performClick(); // plus/minus change power
        // p runs to 21 so the last press tries to pass 20; Math.min keeps the expected power at
        // 20, so that press must change neither the device nor the page.
        for (int p = 2; p <= 21; p++) {
            plus.performClick();
            int want = Math.min(p, 20);
            until(() -> device.state.power == want && page.power == want);
        }
        host.findViewById(R.id.checkManualA).performClick(); // plus/minus change frequency
        for (int f = 2; f <= 16; f++) {
            plus.performClick();
            // Ceiling per frequency: 20 up to 12 Hz, then 19, 17, 15 and 14 for 13 to 16 Hz; at f
            // = 14, for example, device and page power must both drop to 17. The device keeps the
            // frequency in its mode field and the page keeps it in temperature.
            int want = f, ceiling = f <= 12 ? 20 : f == 13 ? 19 : f == 14 ? 17 : f == 15 ? 15 : 14;
            until(() -> device.state.mode == want && page.temperature == want
                    && device.state.power == ceiling && page.power == ceiling);
        }
        host.findViewById(R.id.checkManualB).performClick();
        // One more plus in power mode at 16 Hz must leave power at the ceiling of 14.
        plus.performClick();
        assertEquals(14, page.power);
        // Power 14 at 16 Hz must read as 215mJ.
        assertEquals("215mJ", ((TextView) host.findViewById(R.id.energyText)).getText().toString());
        assertEquals("16Hz", ((TextView) host.findViewById(R.id.frequencyText)).getText().toString());
    }
}
