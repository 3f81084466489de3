/*
 * Drives BleClient the way a work screen does: init with an Activity, set both names and the
 * UUIDs, and register a listener that turns every callback into a string in events. BleService is
 * created by Robolectric and its binder is registered for that component, so BleClient's
 * bindService connects in-process. A BleDevice using DeviceRules.Smy advertises as "L1", answers
 * written frames or drops the link. The tests compare the whole event list, order included.
 */
package com.dj.djmclient.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.util.HexUtil;

import host.ble.BleDevice;
import host.ble.DeviceRules;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** BleClient as a work screen drives it, through BleService, against a device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BleClientTest {
    /**
     * The tests compare the whole list, so an extra or repeated callback fails them.
     */
    private final List<String> events = new ArrayList<>();
    private BleClient client;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // A BLE-capable, enabled adapter is set up before the client is created.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The system's part: the bound service comes up in this process.
        BleService service = Robolectric.buildService(BleService.class).create().get();
        // Any bindService call for BleService now receives this service's binder instead of
        // starting a real service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleService.class), service.onBind(null));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        client = new BleClient();
        client.init(activity);
        // Both names match the "L1" the device advertises.
        client.setBluetoothName("L1");
        client.setScondBluetoothName("L1");
        client.initUUID();
        client.setOnBleListener(new BleClient.OnBleListener() {
            @Override
            public void onConnected() {
                events.add("connected");
            }

            @Override
            public void onDisconnect() {
                events.add("disconnected");
            }

            @Override
            public void onResponse(byte[] data) {
                // The reply is recorded as spaced upper-case hex, for example "55 AA 06 00 ...",
                // with the trailing space trimmed.
                events.add(HexUtil.bytesToHex(data).trim());
            }

            @Override
            public void onScanOvertime() {
                events.add("overtime");
            }
        });
    }

    /**
     * Starts the scan, advertises the device, then runs the main looper so the scan result, the
     * connection and onConnected all happen before returning. The device is returned so a test can
     * act on the link.
     */
    private BleDevice scanAndConnect() {
        BleDevice device = new BleDevice("L1", "00:11:22:33:44:55", new DeviceRules.Smy());
        client.startScan();
        assertTrue(client.isScanning());
        device.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        return device;
    }

    @Test
    public void scansConnectsAndHandsTheDeviceReplyToItsListener() {
        scanAndConnect();
        assertTrue(client.isConnected());
        assertEquals("00:11:22:33:44:55", client.getDeviceAddress());

        // No looper idle follows writeData; the reply is expected in events as soon as the call
        // returns.
        client.writeData(HexUtil.hexToBytes("55 AA 06 00 04 31 02 02 01 5C E3".replace(" ", "")));

        // the start acknowledgement the L1 screen's parser waits for
        assertEquals(List.of("connected", "55 AA 06 00 04 31 01 02 01 5C 13"), events);
    }

    @Test
    public void aLinkDroppedByTheDeviceReachesTheListener() {
        BleDevice device = scanAndConnect();
        // The drop's callback is posted, so the looper must run before events is checked. Both
        // isConnected and isConnecting being false means the client does not start reconnecting.
        device.dropLink();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("connected", "disconnected"), events);
        assertFalse(client.isConnected());
        assertFalse(client.isConnecting());
    }
}
