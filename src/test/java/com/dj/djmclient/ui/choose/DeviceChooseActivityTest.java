/*
 * Tests DeviceChooseActivity with an ApiServer started and stopped around each test through the
 * djm.api.base property. The first test taps the first device row and checks the reset flag and
 * the stored device code. It then builds the started DjmSmyMainActivity and finds its resumed
 * fragment on page 0. The second test marks two codes valid on the server, opens the scanner from
 * the scan button and feeds it two decoded QR results, waiting on WeChatCaptureActivityTest.until
 * after each.
 */
package com.dj.djmclient.ui.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dj.djmclient.R;
import com.dj.djmclient.zxing.WeChatCaptureActivityTest;
import com.dj.djmclient.zxing.activity.WeChatCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.dj.djmclient.ui.smy.activity.DjmSmyMainActivity;
import com.dj.djmclient.ui.smy.fragment.DjmSmyTestPhyFragment;

import app.config.AppDefaults;
import app.dialog.LoadingDialog;
import app.util.PrefsStore;
import host.ApiServer;

import org.junit.After;
import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The device list offers three devices; a tap resets the defaults, stores the device code and opens its host on the work page;
 * its scan button lets an admin verify a device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceChooseActivityTest {

    private ApiServer api;

    @Before
    public void startApi() throws Exception {
        api = new ApiServer();
        System.setProperty("djm.api.base", api.start());
    }

    @After
    public void stopApi() {
        api.stop();
        System.clearProperty("djm.api.base");
    }

    @Test
    public void choosingL1OpensItsHostOnTheWorkPage() {
        // The header reads the employee name during setup, so it must be stored before the
        // activity is built.
        PrefsStore.putString("djm_emp_name", "王丽");
        PrefsStore.putString("opid", "1001");
        DeviceChooseActivity activity = Robolectric.buildActivity(DeviceChooseActivity.class).setup().get();
        assertEquals("王丽", ((TextView) activity.findViewById(R.id.tv_emp_name)).getText().toString());
        ListView list = activity.findViewById(R.id.lv_device);
        assertEquals(3, list.getAdapter().getCount());

        // Setting flagP to true first means the assert after the tap proves the tap reset it, not
        // that it started false.
        AppDefaults.flagP = true;
        // Row 0 is the L1 device; getView inflates it with a throwaway parent so that its click
        // target can be tapped directly.
        View row = list.getAdapter().getView(0, null, new FrameLayout(activity));
        row.findViewById(R.id.rl_viewpager_device_layout).performClick();
        assertFalse(AppDefaults.flagP);
        assertEquals("L1", PrefsStore.getString2("device_code"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DjmSmyMainActivity.class.getName(), next.getComponent().getClassName());

        // Builds the host from the intent the row started and runs it through create, start and
        // resume.
        ActivityController<DjmSmyMainActivity> controller = Robolectric.buildActivity(DjmSmyMainActivity.class, next).setup();
        DjmSmyMainActivity host = controller.get();
        assertEquals(0, ((ViewPager) host.findViewById(R.id.view_pager)).getCurrentItem());
        Fragment shown = null;
        // Keeps the last resumed fragment the manager holds; the page shown is the one expected to
        // be resumed.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            shown = f.isResumed() ? f : shown;
        }
        assertTrue(shown instanceof DjmSmyTestPhyFragment);
        controller.pause().stop().destroy(); // the page's scan and timers end with it
    }

    @Test
    public void anAdminScansTheDeviceThenTheCodeItIsVerifiedWith() {
        PrefsStore.putString("opid", "1001");
        // Marks both codes the scan flow checks as valid on the server.
        api.setCodeValid("1234", true);
        api.setCodeValid("HC20240001", true);
        // Clears any loading dialog left from an earlier test, so the dialog read after the first
        // decode belongs to this scan.
        LoadingDialog.dismissLoading();
        // Granted up front so the scanner does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceChooseActivity activity = Robolectric.buildActivity(DeviceChooseActivity.class).setup().get();
        activity.onScan(null);
        Intent scan = shadowOf(activity).getNextStartedActivity();
        WeChatCaptureActivity scanner = Robolectric.buildActivity(WeChatCaptureActivity.class, scan).setup().get();

        scanner.handleDecode(new Result("0011223344BB", null, null, BarcodeFormat.QR_CODE), null, 1f); // asks for employee and order
        // The latest dialog is the loading dialog shown while the first code is checked; it closes
        // once the server has replied.
        Dialog loading = ShadowDialog.getLatestDialog();
        WeChatCaptureActivityTest.until(() -> !loading.isShowing());
        // The second code, also marked valid, completes the verification: the scanner finishes and
        // shows the excute_success toast.
        scanner.handleDecode(new Result("HC20240001", null, null, BarcodeFormat.QR_CODE), null, 1f);
        WeChatCaptureActivityTest.until(scanner::isFinishing);
        assertEquals(scanner.getString(R.string.excute_success), ShadowToast.getTextOfLatestToast());
    }
}
