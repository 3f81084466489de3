package com.dj.djmclient.ui.k66;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.storage.RecordSyncTest;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.k66.fragment.DjmK66WorkFragment;
import com.dj.djmclient.ui.work.WorkPageRig;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.ble.DeviceFrame;
import host.ble.DeviceRulesB;

/** K66: a paid device's page connects, starts, sends the strength set, counts down and records. */
@RunWith(RobolectricTestRunner.class)
public class K66WorkPageTest {
    private WorkPageRig rig;

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void paidSessionStartsWithTheStrengthSetCountsDownAndRecords() throws Exception {
        rig = new WorkPageRig("K66");
        DjmK66WorkFragment page = new DjmK66WorkFragment();
        DeviceRulesB.K66 rule = new DeviceRulesB.K66();
        rig.open(page, rule);
        assertTrue(DjmK66WorkFragment.bleClient.isConnected());

        // no session yet: the switch asks the server, which opens 1800 s
        page.getView().findViewById(R.id.djm_dzjjy_phy_ib_switch).performClick();
        RecordSyncTest.await(() -> page.getRemainingCount() == 1800);

        page.getView().findViewById(R.id.btnK66_fragment_mode_two).performClick();
        page.getView().findViewById(R.id.ib_strength_add).performClick();
        page.getView().findViewById(R.id.ib_strength_add).performClick();
        page.getView().findViewById(R.id.djm_dzjjy_phy_ib_switch).performClick();

        RecordSyncTest.await(() -> rule.strength == 3 && rig.device.state.mode == 2);
        // the order runs down; at zero output goes off and the record is synced
        RecordSyncTest.await(() -> page.getRemainingCount() <= 0 && !rig.device.state.running);
        RecordSyncTest.await(() -> rig.api.data.has("records") && rig.api.data.getAsJsonArray("records").size() == 1);
        JsonArray records = rig.api.data.getAsJsonArray("records");
        assertEquals("3", records.get(0).getAsJsonObject().get("vacuo").getAsString());
        assertEquals("00:00:00", ((TextView) page.getView().findViewById(R.id.tv_order_time)).getText().toString());
        long starts = rig.device.received.stream().filter(f -> f.func == 0x02 && f.data[1] == 1).count();
        assertEquals(1, starts);
    }
}
