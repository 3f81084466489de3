/*
 * Tests the K8 physio fragment inside a WorkScreen, which holds the activity, the api and a device
 * built from a Cbxdy rule; the test keeps the rule so it can set the counts. startPaidSession
 * marks the device paid and taps start once for the paid-time check, then taps again to run,
 * waiting on the device and on record_cid. The first test checks that an unpaid start does
 * nothing, then that stopping a paid session leaves its record in a local table. The second pushes
 * the count to 40000 and resets it.
 */
package com.dj.djmclient.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ui.dialog.CommonDialog;
import app.util.PrefsStore;
import app.util.RecordDbHelper;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.cbxdy.fragment.DjmCbxdyPhyFragment;

import host.ble.DeviceRules;

/** K8 (CBXDY): a paid session runs on the device's ack and stops with a record; the paper limit. */
@RunWith(RobolectricTestRunner.class)
public class CbxdyWorkTest {
    private final DeviceRules.Cbxdy rule = new DeviceRules.Cbxdy();
    private WorkScreen screen;
    private DjmCbxdyPhyFragment page;

    @Before
    public void setUp() throws Exception {
        page = new DjmCbxdyPhyFragment();
        screen = new WorkScreen("K8", page, rule);
    }

    @After
    public void tearDown() {
        screen.close();
    }

    private void startPaidSession() {
        screen.api.setDevicePaid("001122334455", true);
        page.getView().findViewById(R.id.ibtn_start).performClick();
        TextView time = page.getView().findViewById(R.id.tv_time);
        // The first tap only fetches time: remaining_time of 1800 and a clock not starting 00:00
        // mean it was granted.
        WorkScreen.await(() -> "1800".equals(PrefsStore.getString2("remaining_time")) && !time.getText().toString().startsWith("00:00"));
        page.getView().findViewById(R.id.ibtn_start).performClick();
        WorkScreen.await(() -> screen.device.state.running && PrefsStore.getString2("record_cid") != null);
    }

    @Test
    public void unpaidStartRunsNothingAndPaidSessionStopsWithARecord() {
        page.getView().findViewById(R.id.ibtn_start).performClick();
        // renew_tiems appearing shows that the unpaid check has answered, so the asserts below do
        // not run early.
        WorkScreen.await(() -> PrefsStore.getString2("renew_tiems") != null);
        assertFalse(screen.device.state.running);
        assertEquals(null, PrefsStore.getString2("record_cid"));

        startPaidSession();
        String cid = PrefsStore.getString2("record_cid");
        // The record opened on the server carries the same cid that the page stored.
        assertEquals(cid, screen.api.data.getAsJsonArray("records").get(0).getAsJsonObject().get("cid").getAsString());

        page.getView().findViewById(R.id.ibtn_start).performClick();
        WorkScreen.await(() -> !screen.device.state.running);
        // After the stop, the first row of the local table jkxw_moreme_table_temporary_1 has that
        // cid.
        assertEquals(cid, new RecordDbHelper(screen.activity).queryRecords("jkxw_moreme_table_temporary_1").get(0).getCid());
    }

    @Test
    public void theLastPaperShotStopsTheSessionAndTheResetClearsTheCount() {
        startPaidSession();
        // 39999 plus one reported shot reaches 40000, the count at which the session stops and a
        // dialog appears.
        rule.countA = 39999;
        screen.device.notifyApp(rule.shotReport(screen.device.state, 1));
        WorkScreen.await(() -> !screen.device.state.running);
        assertEquals("40000", PrefsStore.getString2("k8_cbxdy_handle_a_count"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog && dialog.isShowing());

        dialog.findViewById(2131296467).performClick();
        WorkScreen.await(() -> "0".equals(PrefsStore.getString2("k8_cbxdy_handle_a_count")));
        // Confirming the dialog cleared the count on the device as well as in PrefsStore.
        assertEquals(0, rule.countA);
    }
}
