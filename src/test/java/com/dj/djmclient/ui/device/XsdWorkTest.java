/*
 * Checks the XSD physiotherapy fragment inside a WorkScreen whose device follows the Xsd rules;
 * each test gets a fresh page and screen, and tearDown closes them. The test presses the toggle
 * four times, for verification, start, stop and a second start. Between presses it checks the time
 * left, the ring widget's private value, the server and local records, and that exactly one stop
 * frame went out.
 */
package com.dj.djmclient.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.util.PrefsStore;
import app.util.RecordDbHelper;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.xsd.fragment.DjmXsdPhyFragment;
import com.dj.djmclient.ui.xsd.widget.XsdRemainTimeView;

import host.ble.DeviceRules;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * DHA02-1 (XSD): a paid session runs on the device's ack, its ring follows the time left, and it
 * stops with a record and one stop frame; a new start then runs again.
 */
@RunWith(RobolectricTestRunner.class)
public class XsdWorkTest {
    private WorkScreen screen;
    private DjmXsdPhyFragment page;

    @Before
    public void setUp() throws Exception {
        page = new DjmXsdPhyFragment();
        // The page is created here and handed to WorkScreen, which attaches it; the field keeps it
        // so its state can be read.
        screen = new WorkScreen("DHA02-1", page, new DeviceRules.Xsd());
    }

    @After
    public void tearDown() {
        screen.close();
    }

    @Test
    public void aPaidSessionRunsWithItsRingAndStopsWithARecord() throws Exception {
        screen.api.setDevicePaid("001122334455", true);
        android.view.View toggle = page.getView().findViewById(R.id.xsd_phy_frag_toggle_button);
        toggle.performClick(); // no time yet: verification
        // Verification must set both totalTime and remainingTime to 1800.
        WorkScreen.await(() -> page.remainingTime == 1800 && page.totalTime == 1800);
        toggle.performClick();
        WorkScreen.await(() -> screen.device.state.running && PrefsStore.getString2("record_cid") != null);
        // A value below 1800 shows the countdown has begun.
        WorkScreen.await(() -> page.remainingTime < 1800);

        XsdRemainTimeView ring = page.getView().findViewById(R.id.xsd_phy_frag_rtv);
        // value is private; read by reflection, it ties the ring's figure to remainingTime.
        java.lang.reflect.Field value = XsdRemainTimeView.class.getDeclaredField("value");
        value.setAccessible(true);
        assertEquals(page.remainingTime, value.getInt(ring));

        String cid = PrefsStore.getString2("record_cid");
        assertEquals(cid, screen.api.data.getAsJsonArray("records").get(0).getAsJsonObject().get("cid").getAsString());
        toggle.performClick();
        WorkScreen.await(() -> !screen.device.state.running);
        assertTrue(new RecordDbHelper(screen.activity).queryRecords("jkxw_moreme_table_temporary_1").stream()
                .anyMatch(r -> cid.equals(r.getCid())));
        // A full second passes after the stop, so a repeated stop frame would already be counted.
        long settled = System.currentTimeMillis() + 1000;
        WorkScreen.await(() -> System.currentTimeMillis() > settled);
        synchronized (screen.device.received) {
            // Counts frames of func 0x02 whose first byte is 0x00; exactly one must have arrived.
            assertEquals(1, screen.device.received.stream().filter(f -> f.func == 0x02 && f.value() == 0x00).count());
        }

        // The restart must go on below stoppedAt, so time used before the stop is not given back.
        int stoppedAt = page.remainingTime;
        toggle.performClick();
        WorkScreen.await(() -> screen.device.state.running && page.remainingTime < stoppedAt);
        assertEquals(page.remainingTime, value.getInt(ring));
    }
}
