/*
 * Checks two update flows end to end. One is an app update found on a local ApiServer, downloaded
 * to a file and handed to the package installer. The other is a firmware file downloaded and sent
 * to a BleDevice over BLE by YModem. The server URL goes into djm.api.base before each test and is
 * cleared after, and a bare Activity is the context for the dialogs. Downloads run on real
 * threads, so await keeps idling the main looper until each step shows.
 */
package com.dj.djmclient.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.dj.djmclient.R;
import com.dj.djmclient.bluetooth.BleClient;
import com.dj.djmclient.bluetooth.BleService;

import host.ApiServer;
import host.UpdateApi;
import host.ble.BleDevice;
import host.ble.DeviceRules;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private ApiServer api;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer();
        System.setProperty("djm.api.base", api.start());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        api.stop();
        System.clearProperty("djm.api.base");
    }

    /**
     * Idles the main looper every 10 ms and fails as soon as 20000 ms pass with the condition
     * still false. An interrupt is rethrown unchecked because the method declares no exceptions.
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void anAppUpdateFoundOnTheServerDownloadsToAFileAndIsHandedToTheInstaller() throws Exception {
        UpdateAppUtil.getInstance().requestApp(activity, false);
        // The request must find an update on the server and show UpdateAppDialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
        TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok);
        ok.performClick();
        // The ok button's text turning to the install string marks the end of the download.
        await(() -> activity.getString(R.string.install).contentEquals(ok.getText()));

        File apk = new File(Environment.getExternalStorageDirectory(), "app-release.apk");
        // The saved file must equal, byte for byte, what UpdateApi.fileBytes gives for that name
        // at 3000 bytes.
        assertArrayEquals(UpdateApi.fileBytes("app-release.apk", 3000), Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void aFirmwareFileReachesTheDeviceWholeByYModem() {
        Application app = RuntimeEnvironment.getApplication();
        // Location and Bluetooth permissions, BLE support and an enabled adapter are all set so
        // the client can scan.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleService service = Robolectric.buildService(BleService.class).create().get();
        // Binding to BleService returns the binder of the service built here, so the client works
        // with this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleService.class), service.onBind(null));
        BleClient client = new BleClient();
        client.init(activity);
        client.setBluetoothName("L1");
        // Both names are set to L1 so the scan matches the device advertised below.
        client.setScondBluetoothName("L1");
        client.initUUID();
        client.setOnBleListener(new BleClient.OnBleListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnect() {
            }

            @Override
            public void onResponse(byte[] data) {
                // Each notification from the device goes to UpdateMcuUtil, whose transfer advances
                // on those replies.
                UpdateMcuUtil.getInstance().onDataReceivedFromBLE(data);
            }

            @Override
            public void onScanOvertime() {
            }
        });
        BleDevice device = new BleDevice("L1", "00:11:22:33:44:55", new DeviceRules.Smy());
        client.startScan();
        device.advertise();
        // The scan starts before the device advertises; a single idle must leave the client
        // connected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.isConnected());

        UpdateMcuUtil.getInstance().initBleClient(client);
        // Asking for L1 at version 1.0 must lead to UpdateMcuDialog; confirming it starts the
        // download, which ends on the success toast.
        UpdateMcuUtil.getInstance().request(activity, "L1", "1.0", true);
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateMcuDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_device_update_ok).performClick();
        await(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));

        device.startFirmwareUpdate();
        await(() -> device.firmware.done);
        // The device receives the file under the name K2.bin, while its bytes are those served for
        // L1.bin at 2500 bytes. A copy of that name is also in the app's files directory.
        assertEquals("K2.bin", device.firmware.fileName);
        assertTrue(new File(activity.getFilesDir(), "K2.bin").exists()); // the app's own folder
        assertArrayEquals(UpdateApi.fileBytes("L1.bin", 2500), device.firmware.file);
        // Zero NAKs means every block was accepted the first time it was sent.
        assertEquals(0, device.firmware.naks);
    }
}
