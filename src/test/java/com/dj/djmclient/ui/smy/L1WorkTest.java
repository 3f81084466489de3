/*
 * Hosts the L1 test-phy work page alone in a plain FragmentActivity and runs one start on a paid
 * device with no verification set up. setUp points the app at a local ApiServer and grants the
 * Bluetooth, location, camera and storage permissions. It also reports BLE as present and the
 * adapter as on, and registers a built BleService for bindService, so the page can connect to the
 * advertised BleDevice. The test then follows the start press until the granted time is both
 * stored and shown.
 */
package com.dj.djmclient.ui.smy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.config.AppDefaults;
import app.util.PrefsStore;

import com.dj.djmclient.R;
import com.dj.djmclient.bluetooth.BleService;
import com.dj.djmclient.ui.smy.fragment.DjmSmyTestPhyFragment;
import com.dj.djmclient.zxing.WeChatCaptureActivityTest;

import host.ApiServer;
import host.ble.BleDevice;
import host.ble.DeviceRules;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The L1 work page, hosted alone, against the API and device stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class L1WorkTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer();
        System.setProperty("djm.api.base", api.start());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleService service = Robolectric.buildService(BleService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), service.onBind(null));
        AppDefaults.flagP = false;
        PrefsStore.putString("device_code", "L1");
    }

    @After
    public void tearDown() {
        api.stop();
        System.clearProperty("djm.api.base");
    }

    @Test
    public void startOnAPaidDeviceWithNoVerificationGrantsTheDefaultTwentyMinutes() {
        api.setDevicePaid("001122334455", true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DjmSmyTestPhyFragment work = new DjmSmyTestPhyFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, work).commitNow();
        new BleDevice("L1", "00:11:22:33:44:55", new DeviceRules.Smy()).advertise();
        // The until helper of the WeChatCaptureActivityTest class waits here for the page's BLE
        // client to connect.
        WeChatCaptureActivityTest.until(() -> work.bleClient.isConnected());

        host.findViewById(R.id.layout_level_1).performClick();
        host.findViewById(R.id.btn_action).performClick(); // no time left: validity, then verification
        // The page stores the granted time as a string of seconds: 1200 s is 20 minutes.
        WeChatCaptureActivityTest.until(() -> "1200".equals(PrefsStore.getString2("remaining_time")));
        // The time text shows the same 1200 s as hours, minutes and seconds: 00:20:00.
        WeChatCaptureActivityTest.until(() -> "00:20:00".contentEquals(((TextView) host.findViewById(R.id.text_time)).getText()));
        // The stored device id is the connected device's address without colons.
        assertEquals("001122334455", PrefsStore.getString2("device_id"));
    }
}
