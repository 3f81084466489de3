/*
 * Checks the Z1 physiotherapy fragment in a WorkScreen whose device answers with both the Smy and
 * the Dhl rules, so one link also covers level 5's own device type. setUp first clears
 * ClickFilter's static last-click time, so the first tap of a test is not filtered. One test shows
 * the level 6 and level 5 segments trading visibility on the consumable code. The other starts a
 * level 5 run, overheats it, is refused while hot, and starts again after a cool reading.
 */
package com.dj.djmclient.ui.device;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.util.ClickFilter;
import app.util.PrefsStore;
import app.util.RecordDbHelper;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.z1.fragment.DjmZ1PhyFragment;

import host.ble.DeviceRules;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Z1: level 6 shows only for the consumable code the page names; level 5 runs on its own device type and stops on overheat. */
@RunWith(RobolectricTestRunner.class)
public class Z1WorkTest {
    private WorkScreen screen;
    private DjmZ1PhyFragment page;

    @Before
    public void setUp() throws Exception {
        // lastClickTime is private and static, so it is written through reflection with a null
        // target.
        java.lang.reflect.Field lastClick = ClickFilter.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L); // a tap from the test before is no double tap
        page = new DjmZ1PhyFragment();
        screen = new WorkScreen("Z1", page, new DeviceRules.Smy(), new DeviceRules.Dhl());
    }

    @After
    public void tearDown() {
        screen.close();
    }

    @Test
    public void levelSixIsHiddenWithoutTheConsumableCode() {
        screen.api.setDevicePaid("001122334455", true);
        View level6 = page.getView().findViewById(R.id.layoutSegment0);
        View level5 = page.getView().findViewById(R.id.layoutSegment5);
        // All three validation flags are set to 0 before any press.
        for (String v : new String[]{"employeevalidation", "ordervalidation", "consumablevalidation"}) {
            PrefsStore.putString(v, "0"); // a shop that asks for no code
        }
        page.getView().findViewById(R.id.layoutSegment1).performClick();
        page.getView().findViewById(R.id.imageButtonControl).performClick(); // no time yet: verification
        // remainingSeconds above 0 shows verification has given time, and level 5 must be visible
        // by then.
        WorkScreen.await(() -> page.remainingSeconds > 0 && level5.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, level6.getVisibility());

        // The code is stored first; the page's uiHandler is then sent message 393234, after which
        // level 6 must show and level 5 must hide.
        PrefsStore.putString("consumable_number_code", "685B");
        page.uiHandler.sendEmptyMessage(393234);
        WorkScreen.await(() -> level6.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, level5.getVisibility());
    }

    @Test
    public void aVerifiedLevelFiveRunStopsOnOverheatAndStartsAgainOnlyWhenCool() {
        for (String v : new String[]{"employeevalidation", "ordervalidation", "consumablevalidation"}) {
            PrefsStore.putString(v, "0");
        }
        View start = page.getView().findViewById(R.id.imageButtonControl);
        page.getView().findViewById(R.id.layoutSegment1).performClick();
        start.performClick(); // no time yet: verification
        // Verification leaves 1200 s; the first start goes to verification at level 1, and level 5
        // is chosen only afterwards.
        WorkScreen.await(() -> page.remainingSeconds == 1200);
        page.getView().findViewById(R.id.layoutSegment5).performClick();
        start.performClick();
        WorkScreen.await(() -> screen.device.state.running && screen.api.data.getAsJsonArray("records").size() == 1);
        String cid = screen.api.data.getAsJsonArray("records").get(0).getAsJsonObject().get("cid").getAsString();

        // The temperature is set on the device state before the overheat frame is built from that
        // state.
        screen.device.state.temperature = 45;
        screen.device.notifyApp(DeviceRules.Dhl.overheat(screen.device.state));
        // Both the stop and a local record with the server record's cid must appear.
        WorkScreen.await(() -> !screen.device.state.running && new RecordDbHelper(screen.activity)
                .queryRecords("jkxw_moreme_table_temporary_1").stream().anyMatch(r -> cid.equals(r.getCid())));
        // The latest reading is still 45, so the press must only raise the overheat toast.
        start.performClick(); // still hot: refused
        assertEquals(page.getString(R.string.djm_txt_overheat_wait), ShadowToast.getTextOfLatestToast());

        // The 35℃ reading must reach the page's text before start is pressed, so the page knows
        // the device is cool.
        screen.device.state.temperature = 35;
        screen.device.notifyApp(DeviceRules.Dhl.temperature(screen.device.state));
        WorkScreen.await(() -> "35℃".contentEquals(((android.widget.TextView) page.getView().findViewById(R.id.textViewTemperature)).getText()));
        start.performClick();
        WorkScreen.await(() -> screen.device.state.running);
    }
}
