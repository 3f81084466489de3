/*
 * Prepares a work-page test for a paid device. The constructor turns two app defaults off, starts
 * the local API server, marks the device address (colons removed) as paid, signs an employee in,
 * stores the device code, grants the Bluetooth and location permissions and the BLE feature,
 * enables the adapter, and registers a created BleService for binding. open then hosts the given
 * page, creates a BleDevice from the stored code and the given rules, advertises it and drains the
 * main looper. The test must call close itself to stop the server and clear the base-URL property.
 */
package com.dj.djmclient.ui.work;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.storage.RecordSyncTest;
import app.util.PrefsStore;

import com.dj.djmclient.bluetooth.BleService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import host.ApiServer;
import host.ble.BleDevice;
import host.ble.DeviceRule;

/** A paid device's work page in a plain activity, its device stand-in and the API stand-in. */
public class WorkPageRig {
    public static final String MAC = "00:11:22:33:44:55";
    public final ApiServer api = new ApiServer();
    public FragmentActivity activity;
    public BleDevice device;

    public WorkPageRig(String deviceCode) throws Exception {
        app.config.AppDefaults.logEnabled = false;
        app.config.AppDefaults.flagP = false;
        System.setProperty("djm.api.base", api.start());
        api.setDevicePaid(MAC.replace(":", ""), true);
        RecordSyncTest.signIn("C001", "张敏");
        PrefsStore.putString("device_code", deviceCode);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Robolectric hands a binder to bindService only for a component registered this way;
        // creating the service first makes that binder a live one.
        BleService service = Robolectric.buildService(BleService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleService.class), service.onBind(null));
    }

    /** Shows the page (its first resume scans) and lets the device answer the scan. */
    public void open(Fragment page, DeviceRule... rules) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The device is made after the page is attached, with the code stored by the constructor,
        // so its advertisement comes after the page's first resume has started the scan.
        device = new BleDevice(PrefsStore.getString2("device_code"), MAC, rules);
        device.advertise();
        idle();
    }

    public static void idle() {
        // Runs every task queued on the main looper, so the scan and connection callbacks have run
        // by the time open returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void close() {
        api.stop();
        System.clearProperty("djm.api.base");
    }
}
