/*
 * Base class for the work-page tests. Before each test it starts ApiServer and sets
 * "djm.api.base", resets flagP and ClickFilter's private static lastClickTime by reflection,
 * grants permissions, turns on BLE and registers an in-process BleService for binding. After each
 * test it stops the server. until polls a condition while running the main looper with a 30-second
 * limit; sent, closedRecord and httpIdle read device frames, server records and OkHttp dispatcher
 * state. JUnit runs this @Before before a subclass's own.
 */
package com.dj.djmclient.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.config.AppDefaults;
import app.util.ClickFilter;

import com.dj.djmclient.bluetooth.BleService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;

import host.ApiServer;
import host.ble.BleDevice;
import host.ble.DeviceFrame;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Set-up shared by the device work-page tests: API stand-in, Bluetooth on, the bound BleService. */
public abstract class DeviceBench {
    protected ApiServer api;

    @Before
    public void setUpBench() throws Exception {
        api = new ApiServer();
        System.setProperty("djm.api.base", api.start());
        AppDefaults.flagP = false;
        Field lastClick = ClickFilter.class.getDeclaredField("lastClickTime"); // a tap from the test before is no double tap
        lastClick.setAccessible(true);
        // setLong with a null target works only because the field is static. If the field is
        // renamed, getDeclaredField throws NoSuchFieldException.
        lastClick.setLong(null, 0L);
        Application app = RuntimeEnvironment.getApplication();
        // These are all the permissions the work pages ask for, granted up front so no page stops
        // at a request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleService service = Robolectric.buildService(BleService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), service.onBind(null));
    }

    @After
    public void tearDownBench() {
        api.stop();
        System.clearProperty("djm.api.base");
    }

    /**
     * Checks the condition first, so a condition already true returns without running the looper.
     * Otherwise each round asserts the deadline, runs main-looper tasks and sleeps 10 ms so
     * background threads move on.
     */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            // Fails with "timed out" once 30 seconds have passed since the call.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Whether the app sent the device a frame of this function. */
    protected static boolean sent(BleDevice device, int func) {
        // Walks every frame the device received and returns on the first with the asked function.
        // An empty list gives false.
        for (DeviceFrame f : device.received) {
            if (f.func == func) {
                return true;
            }
        }
        return false;
    }

    /** The last record the server holds for the device code, once its end tag says it is closed. */
    protected JsonObject closedRecord(String code) {
        // Waits until the newest record for the code has endtag "1", then reads it again. A record
        // still open keeps the loop waiting.
        until(() -> last(code) != null && "1".equals(last(code).get("endtag").getAsString()));
        return last(code);
    }

    /** True when none of the app's HTTP calls is queued or running, so uploads reach the server in order. */
    protected static boolean httpIdle() {
        okhttp3.Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Running and queued calls are summed, because a queued call not yet started still counts
        // as work in flight.
        return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
    }

    private JsonObject last(String code) {
        JsonArray records = api.data.getAsJsonArray("records");
        // Walks from the end so the newest record for the code wins. Records without a devicecode
        // are skipped, and null means none matched.
        for (int i = records.size() - 1; i >= 0; i--) {
            JsonObject r = records.get(i).getAsJsonObject();
            if (r.has("devicecode") && code.equals(r.get("devicecode").getAsString())) {
                return r;
            }
        }
        return null;
    }
}
