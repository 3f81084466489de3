/*
 * Tests the login screen against a local ApiServer, whose base address is set as a system property
 * before each test and cleared after it. The first test steps a single button through its
 * refusals: agreement not accepted, no number typed, no network, then a known number that stores
 * the employee's details and opens the device list. Clicks are spaced by real sleeps because
 * quicker repeats are dropped. The second test presets agreement, fills the number from the scan
 * screen's result, and waits for the server's message for an unknown number. waitForNextActivity
 * polls for the next started activity.
 */
package com.dj.djmclient.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dj.djmclient.ui.choose.DeviceChooseActivity;
import com.dj.djmclient.zxing.activity.WeChatCaptureActivity;

import app.util.PrefsStore;
import host.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login: the agreement gate, the number typed or scanned, then the employee number is looked up on the server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ApiServer api;

    @Before
    public void startApi() throws Exception {
        api = new ApiServer();
        // Set before any activity is built, so the login request goes to this local server.
        System.setProperty("djm.api.base", api.start());
    }

    @After
    public void stopApi() {
        api.stop();
        System.clearProperty("djm.api.base");
    }

    @Test
    public void knownNumberLogsInAndOpensTheDeviceList() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Views are found by raw resource numbers; nothing stores agreement before this test, so
        // the agreement view starts visible.
        assertEquals("first run shows the agreement", View.VISIBLE, activity.findViewById(2131297157).getVisibility());
        activity.findViewById(2131297144).performClick();
        assertEquals(View.GONE, activity.findViewById(2131297157).getVisibility());

        Thread.sleep(1100); // a click within a second of the last one is ignored
        activity.findViewById(2131298274).performClick();
        // Each refusal is checked by the text of the latest toast, compared with a string
        // resource.
        assertEquals("not agreed yet", activity.getString(2131820579), ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(2131297994)).setChecked(true);
        Thread.sleep(1100);
        activity.findViewById(2131298274).performClick();
        assertEquals("no number yet", activity.getString(2131821409), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(2131297864)).setText("1001");
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the active network can be put back after it is set to null.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        Thread.sleep(1100);
        activity.findViewById(2131298274).performClick();
        assertEquals("no network", activity.getString(2131820564), ShadowToast.getTextOfLatestToast());

        shadowOf(network).setActiveNetworkInfo(online);
        Thread.sleep(1100);
        activity.findViewById(2131298274).performClick();
        // The lookup answers on another thread, so the new activity appears only after polling.
        Intent next = waitForNextActivity(activity);
        assertEquals(DeviceChooseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("王丽", PrefsStore.getString2("djm_emp_name"));
        assertEquals("501", PrefsStore.getString2("djm_uniquenumber"));
        assertEquals("1001", PrefsStore.getString2("opid"));
        // agreement is stored as "1" once login succeeds after the checkbox was checked.
        assertEquals("1", PrefsStore.getString2("agreement"));
    }

    @Test
    public void scannedUnknownNumberShowsTheServersMessage() throws Exception {
        // With agreement already stored, the agreement gate is skipped.
        PrefsStore.putString("agreement", "1");
        // Camera and storage are granted before setup, so the scan button can start the capture
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(2131296360).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeChatCaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("isLogin", false));
        // The scanned text arrives through the codedContent extra and lands in the number field.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "9999"));
        assertEquals("9999", ((EditText) activity.findViewById(2131297864)).getText().toString());

        Thread.sleep(1100);
        activity.findViewById(2131298274).performClick();
        // Up to 400 rounds 50 ms apart, about 20 s, idling the main looper each round so the toast
        // posted from the reply can appear.
        for (int i = 0; i < 400 && !"员工编号不存在".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("员工编号不存在", ShadowToast.getTextOfLatestToast());
        // A failed lookup starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Polls for up to about 20 s (400 tries 50 ms apart), idling the main looper each time;
     * returns null when nothing was started.
     */
    static Intent waitForNextActivity(android.app.Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
