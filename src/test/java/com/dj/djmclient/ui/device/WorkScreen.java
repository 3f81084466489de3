/*
 * Builds what a work page needs outside its own host. It starts an ApiServer and points
 * djm.api.base at it, grants location, camera and Bluetooth permissions, turns on Bluetooth LE and
 * binds a real BleService. It then signs in, stores the device code, adds the page to a bare
 * FragmentActivity and makes the BleDevice advertise. The constructor returns only once device_id
 * is stored, so every test begins connected. got scans the frames the device received, await pumps
 * the main looper until a condition holds, and close ends the activity and stops the server.
 */
package com.dj.djmclient.ui.device;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.storage.RecordSyncTest;
import app.util.PrefsStore;

import com.dj.djmclient.bluetooth.BleService;

import host.ApiServer;
import host.ble.BleDevice;
import host.ble.DeviceFrame;
import host.ble.DeviceRule;

import java.util.function.BooleanSupplier;

/**
 * The host's part for a work page test: the API and device stand-ins, the system's Bluetooth, a
 * signed-in shop with the device chosen, and the page shown in an activity as its host shows it.
 */
final class WorkScreen {
    /**
     * device_id is this address with the colons removed, which is what the constructor waits for.
     */
    static final String MAC = "00:11:22:33:44:55";
    final ApiServer api = new ApiServer();
    final BleDevice device;
    final FragmentActivity activity;

    WorkScreen(String code, Fragment page, DeviceRule... rules) throws Exception {
        // The property is set first, before the service or the activity exists.
        System.setProperty("djm.api.base", api.start());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Robolectric does not bind services by itself, so the binder of this created service is
        // registered for any bind to BleService.
        BleService service = Robolectric.buildService(BleService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleService.class), service.onBind(null));
        RecordSyncTest.signIn("C001", "张三");
        PrefsStore.putString("device_code", code);
        // rules is varargs, so one device can answer for several device types; Z1 passes two.
        device = new BleDevice(code, MAC, rules);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        device.advertise();
        await(() -> "001122334455".equals(PrefsStore.getString2("device_id")));
    }

    /** The stand-in has received a frame of this DEV and FUNC with this first data byte. */
    boolean got(int dev, int func, int value) {
        // received is locked because frames are added from the link's thread; iterating it
        // unlocked could throw ConcurrentModificationException.
        synchronized (device.received) {
            for (DeviceFrame f : device.received) {
                // Only SET frames count, so another frame with the same DEV, FUNC and value
                // returns false.
                if (f.dev == dev && f.func == func && f.cmd == DeviceFrame.SET && f.value() == value) {
                    return true;
                }
            }
        }
        return false;
    }

    static void await(BooleanSupplier done) {
        // 15 s deadline; a condition that already holds returns without idling the looper.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling runs the work posted to the main looper, and the 10 ms sleep lets the other
            // threads move on.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    void close() {
        activity.finish();
        api.stop();
    }
}
