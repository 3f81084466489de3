/*
 * Opens the renew screen for device 001122334455 against a local ApiServer, whose base address is
 * passed through the djm.api.base system property, then buys a month and follows the order from
 * unpaid to paid. The screen's record list refreshes on a timer measured in looper time, so the
 * test advances the main looper clock in 3 s steps while Await waits in real time for the HTTP
 * replies. Payment is made by marking the order code valid on the server, after which the pay
 * dialog closes and a tips dialog opens.
 */
package com.dj.djmclient.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.util.PrefsStore;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.setting.activity.DjmRenewActivity;
import com.dj.djmclient.ui.setting.bean.RenewPayDialog;
import com.dj.djmclient.ui.setting.bean.RenewPayTipsDialog;
import com.dj.djmclient.ui.setting.bean.RenewRecord;

import host.ApiServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DjmRenewActivityTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer();
        // Set before any activity is built; tearDown clears it, so the next test class does not
        // reach a stopped server.
        System.setProperty("djm.api.base", api.start());
        PrefsStore.putString("device_code", "L1");
        PrefsStore.putString("device_id", "001122334455");
    }

    @After
    public void tearDown() {
        api.stop();
        System.clearProperty("djm.api.base");
    }

    @Test
    public void showsThePricesAndAPurchaseStaysUnpaidUntilPaid() {
        DjmRenewActivity activity = Robolectric.buildActivity(DjmRenewActivity.class).setup().get();
        TextView month = activity.findViewById(R.id.month_price_view);
        Await.until(() -> month.getText().length() > 0);
        // Both prices come from the ApiServer's reply, shown with the screen's fixed label and
        // unit.
        assertEquals("包月：800元", month.getText().toString());
        assertEquals("包年：7500元", ((TextView) activity.findViewById(R.id.year_price_view)).getText().toString());

        month.performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof RenewPayDialog);
        Dialog pay = ShadowDialog.getLatestDialog();
        ImageView qr = pay.findViewById(R.id.djm_set_renew_qr_image);
        // A QR bitmap of nonzero width shows the pay dialog has drawn a code for the order.
        assertTrue(((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() > 0);

        ListView list = activity.findViewById(R.id.lv_renew_record);
        // Three rounds of 3 s of looper time each, every one waiting for exactly one record, show
        // that each poll finds the one open order without adding entries.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        }
        RenewRecord record = (RenewRecord) list.getAdapter().getItem(0);
        // State "0" marks the record as unpaid, and the pay dialog stays open while it is.
        assertEquals("0", record.getState());
        assertTrue(pay.isShowing());

        // The order code contains the device id set in setUp; marking it valid makes the next
        // status check report the order as paid.
        api.setCodeValid("R001122334455-1", true);
        // a check already on its way may still answer unpaid: keep the polling clock running
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return ShadowDialog.getLatestDialog() instanceof RenewPayTipsDialog;
        });
        // After payment the same single record reads state "1" and carries a date.
        assertEquals("1", ((RenewRecord) list.getAdapter().getItem(0)).getState());
        assertNotNull(((RenewRecord) list.getAdapter().getItem(0)).getDate());
        assertTrue(!pay.isShowing());
    }
}
