/*
 * Runs the verification chain for a device with no time left through two entry points. One is
 * Page, a BaseDjmFragment added to a plain FragmentActivity; the other is Host, a BaseDjmActivity.
 * Each test seeds PrefsStore values and ApiServer state (paid devices, valid codes), starts the
 * chain, and polls with WeChatCaptureActivityTest.until for a dialog, a scanner launch or a
 * result. Outcomes are read from Page.result, AppDefaults.flagP and the "remaining_time" and
 * "consumable_number_code" prefs.
 */
package com.dj.djmclient.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.config.AppDefaults;
import app.util.PrefsStore;
import app.util.RenewManager;
import app.util.VerifyManager;

import com.dj.djmclient.R;
import com.dj.djmclient.zxing.WeChatCaptureActivityTest;
import com.dj.djmclient.zxing.activity.WeChatCaptureActivity;

import host.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Start with no time left: validity/rental check, then the verification the server asks for,
 * through BaseDjmFragment as a work page wires it (no device page is in the build yet).
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationChainTest {
    /** The work page's part: callback, start, result 16/17. */
    public static class Page extends BaseDjmFragment implements RenewManager.VerifyCallback {
        /**
         * Stays null until onVerificationResult runs, and the tests read null as "no verification
         * was granted".
         */
        Integer result;

        @Override
        protected int getLayoutId() {
            return R.layout.dialog_common;
        }

        @Override
        public void lazyLoad() {
        }

        /**
         * The page registers itself as the RenewManager singleton's callback before initSdk starts
         * the check. A success then comes back through onVerified.
         */
        void start() {
            RenewManager.getInstance().setCallback(this);
            initSdk(getActivity());
        }

        @Override
        public void onVerified(Context context) {
            // Hands over to BaseDjmFragment's permission check and server-requested verification.
            checkPermissionsAndVerify(context);
        }

        @Override
        protected void onVerificationResult(int res) {
            result = res;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The scanner is started for result with request 16 and finishes with result 17 on a
            // valid code. This pair maps to a verification result of 1.
            if (requestCode == 16 && resultCode == 17) {
                onVerificationResult(1);
            }
        }
    }

    /** A device screen's part of VerifyManager: it hears of a verification that succeeds. */
    public static class Host extends BaseDjmActivity implements VerifyManager.VerifyListener {
        /**
         * Set by onVerifySuccess and polled by the scanned-consumable test.
         */
        boolean verified;

        @Override
        public int getLayoutId() {
            return R.layout.dialog_common;
        }

        @Override
        public void onVerifySuccess() {
            verified = true;
        }
    }

    private ApiServer api;
    private FragmentActivity host;
    private Page page;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer();
        System.setProperty("djm.api.base", api.start());
        // flagP is static, so it is reset before each test; tests expect it to stay false when no
        // time is granted.
        AppDefaults.flagP = false;
        PrefsStore.putString("device_code", "L1");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page = new Page();
        // commitNow attaches the fragment synchronously, so getActivity is non-null when start
        // runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
    }

    @After
    public void tearDown() {
        api.stop();
        System.clearProperty("djm.api.base");
    }

    @Test
    public void unpaidDeviceShowsTheRenewDialogAndGrantsNoTime() {
        // This device id is never marked paid on the server, so the chain ends in the renew
        // dialog.
        PrefsStore.putString("device_id", "001122334455");
        page.start();
        // Polls until the dialog exists and has inflated its message view, since the server reply
        // arrives asynchronously.
        WeChatCaptureActivityTest.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.renew_expired_no_count),
                ((TextView) dialog.findViewById(R.id.common_dialog_message)).getText().toString());
        // Confirming closes the dialog without a result and without setting flagP.
        dialog.findViewById(R.id.common_dialog_confirm).performClick();
        assertNull(page.result);
        assertFalse(AppDefaults.flagP);
    }

    @Test
    public void validConsumableScannedFromTheAlbumGrantsTheOrdersTime() throws Exception {
        PrefsStore.putString("device_id", "0011223344AA");
        // The device is marked paid, and both "1234" and the consumable code are valid on the
        // server.
        api.setDevicePaid("0011223344AA", true);
        api.setCodeValid("1234", true);
        api.setCodeValid("HC20240001", true);
        // With camera and storage granted, the chain opens WeChatCaptureActivity instead of asking
        // for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.start();
        WeChatCaptureActivityTest.until(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent scan = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(WeChatCaptureActivity.class.getName(), scan.getComponent().getClassName());

        // The album is primed with the consumable code, and the scanner is run with the intent the
        // page started, so it reads the code from the album.
        WeChatCaptureActivityTest.albumHolds("HC20240001");
        WeChatCaptureActivity scanner = WeChatCaptureActivityTest.scanAlbum(scan);
        WeChatCaptureActivityTest.until(scanner::isFinishing);
        assertEquals(17, shadowOf(scanner).getResultCode());
        // The result is delivered to the host as the system would, and FragmentActivity routes it
        // to the page's onActivityResult.
        shadowOf(host).receiveResult(scan, 17, null);

        assertEquals(1, (int) page.result);
        // "1500" and "T01" are the remaining time and consumable number the chain stores from the
        // server's reply.
        assertEquals("1500", PrefsStore.getString2("remaining_time"));
        assertEquals("T01", PrefsStore.getString2("consumable_number_code"));
    }

    @Test
    public void employeeAndOrderCheckGoesByPhoneVerification() {
        PrefsStore.putString("device_id", "0011223344BB");
        // Here no camera permission is granted and an opid is set. The chain finishes by phone
        // verification without starting the scanner.
        PrefsStore.putString("opid", "1001");
        api.setDevicePaid("0011223344BB", true);
        api.setCodeValid("1234", true);
        page.start();
        WeChatCaptureActivityTest.until(() -> page.result != null);
        assertEquals(1, (int) page.result);
        assertEquals("1500", PrefsStore.getString2("remaining_time"));
    }

    @Test
    public void scannedConsumableVerifiedByVerifyManagerReachesTheScreen() {
        PrefsStore.putString("device_id", "0011223344AA");
        // These three prefs switch off employee and order checks and leave only the consumable
        // check.
        PrefsStore.putString("employeevalidation", "0");
        PrefsStore.putString("ordervalidation", "0");
        PrefsStore.putString("consumablevalidation", "1");
        api.setCodeValid("HC20240002", true);
        Host screen = Robolectric.buildActivity(Host.class).setup().get();
        Intent scanned = new Intent().putExtra("codedContent", "HC20240002");
        // Request 12 with RESULT_OK and a "codedContent" extra is how a scan result reaches
        // BaseDjmActivity. On this path the stored time is 1200, not 1500.
        screen.onActivityResult(12, Activity.RESULT_OK, scanned);
        WeChatCaptureActivityTest.until(() -> screen.verified);
        assertEquals("1200", PrefsStore.getString2("remaining_time"));
    }

    @Test
    public void unknownConsumableShowsTheServersMessage() throws Exception {
        PrefsStore.putString("device_id", "0011223344AA");
        PrefsStore.putString("employeevalidation", "0");
        PrefsStore.putString("ordervalidation", "1");
        PrefsStore.putString("consumablevalidation", "1");
        api.setCodeValid("1234", true);
        WeChatCaptureActivityTest.albumHolds("HC99999999");
        // The scanner is started directly with "isValidateNoScreen". It must show the server's
        // message for an unknown code, stay open and grant nothing.
        WeChatCaptureActivity scanner = WeChatCaptureActivityTest.scanAlbum(
                new Intent().putExtra("isValidateNoScreen", true));
        WeChatCaptureActivityTest.until(() -> "耗材码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(scanner.isFinishing());
        assertFalse(AppDefaults.flagP);
    }
}
