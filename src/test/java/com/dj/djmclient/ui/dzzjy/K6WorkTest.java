/*
 * Exercises the K6 work fragment in its own host activity and the birthday fragment in a plain
 * FragmentActivity. setUp starts an ApiServer, grants permissions, turns on Bluetooth LE and binds
 * a BleService as WorkScreen does, but it neither signs in nor adds a page; tearDown stops the
 * server. Helpers pump the main looper under a 30 s limit, pick a row in the latest AlertDialog,
 * and read the device's state and frames under its lock. The work test starts channel A1, raises
 * strength and stall, stops, destroys the host and checks the curves in the stored record. The
 * birthday test checks the characters shown for two dates and a project switch.
 */
package com.dj.djmclient.ui.dzzjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import app.util.PrefsStore;

import com.dj.djmclient.bluetooth.BleService;
import com.dj.djmclient.ui.RealSleep;
import com.dj.djmclient.ui.dzzjy.fragment.DjmDzzjyBirthdayFragment;
import com.dj.djmclient.ui.dzzjy.fragment.DjmDzzjyWorkFragment;

import host.ApiServer;
import host.ble.BleDevice;
import host.ble.DeviceRulesK6;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The K6 work page in its host activity and the birthday page in a plain FragmentActivity, against the API and device
 * stand-ins. The page sends each frame on a thread of its own, so the frames of a start reach the
 * device in any order: the test waits for all of them, and reads the device under its lock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleep.class)
public class K6WorkTest {
    /**
     * A new server for each test; its address goes into djm.api.base.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer();
        // Set before any activity is built.
        System.setProperty("djm.api.base", api.start());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleService service = Robolectric.buildService(BleService.class).create().get();
        // Registers the binder so that any bind to BleService reaches this service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Works like WorkScreen.await but with a 30 s deadline, and it passes InterruptedException on
     * instead of wrapping it.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Clicks a row of the newest AlertDialog through performItemClick, with a fresh row view, the
     * position and an id equal to the position, then runs what the click posted.
     */
    private static void pick(int item) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView list = d.getListView();
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPaidDeviceRunsTheChosenChannelsAndTheRecordHoldsTheirCurves() throws Exception {
        PrefsStore.putString("device_code", "K6");
        api.setDevicePaid("001122334455", true);
        ActivityController<DjmDzzjyMainActivity> controller = Robolectric.buildActivity(DjmDzzjyMainActivity.class).setup();
        DjmDzzjyMainActivity host = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        DjmDzzjyWorkFragment work = DjmDzzjyWorkFragment.instance;
        DeviceRulesK6 k6 = new DeviceRulesK6();
        BleDevice device = new BleDevice("K6", "00:11:22:33:44:55", k6);
        device.advertise();
        // bleClient is read statically on the fragment class, not from the instance.
        until(() -> DjmDzzjyWorkFragment.bleClient.isConnected());

        // The views are found by raw resource ids, which must match the generated R values; the
        // trailing comments name each view.
        host.findViewById(2131296697).performClick(); // project select
        pick(0);
        host.findViewById(2131296676).performClick(); // waveform of row A1
        pick(2);
        ((ToggleButton) host.findViewById(2131296636)).setChecked(true); // A1 on
        host.findViewById(2131296696).performClick(); // switch: not paid yet -> verification
        // getLeftCount above 0 shows verification has given time.
        until(() -> work.getLeftCount() > 0);
        // Frame count before the start, so frames() looks only at what the start sent.
        int sent = read(device, () -> device.received.size());
        host.findViewById(2131296696).performClick(); // start
        // Funcs 0x21, 0x22 and 0x23 must each arrive exactly once for A1; since their order
        // varies, each is counted on its own.
        until(() -> frames(device, sent, 0x21) == 1 && frames(device, sent, 0x22) == 1 && frames(device, sent, 0x23) == 1);
        // Locks the device as read does, because the frames were applied on other threads.
        synchronized (device) {
            assertTrue(k6.on[0]);
            // At the start the device must hold waveform 3 after pick(2), strength 0 and stall 1.
            assertEquals(3, k6.waveForm[0]);
            assertEquals(0, k6.strength[0]);
            assertEquals(1, k6.stall[0]);
        }

        ((android.widget.CheckBox) host.findViewById(2131296615)).setChecked(true); // select A1
        host.findViewById(2131296694).performClick(); // strength +
        host.findViewById(2131296694).performClick();
        // Two presses take strength from 0 to 2.
        until(() -> read(device, () -> k6.strength[0] == 2));
        host.findViewById(2131296692).performClick(); // stall +
        // One press takes stall from 1 to 2.
        until(() -> read(device, () -> k6.stall[0] == 2));

        // Leaving the page closes the record: each channel's two curves, strength and stall apart.
        until(() -> PrefsStore.getString2("record_cid") != null);
        host.findViewById(2131296696).performClick(); // stop
        until(() -> read(device, () -> !k6.on[0]));
        // Destroying the host sends the closing save; the checks below read the server's copy
        // afterwards.
        controller.pause().stop().destroy();
        JsonArray stored = api.data.getAsJsonArray("records");
        // The last record on the server is the one this run closed.
        JsonObject server = stored.get(stored.size() - 1).getAsJsonObject();
        // Waits until the stored record text holds list_stall, which only the closing save adds.
        until(() -> server.get("record").getAsString().contains("list_stall"));
        JsonObject a1 = JsonParser.parseString(server.get("record").getAsString()).getAsJsonObject()
                .getAsJsonArray("dzjjRecordItemList").get(0).getAsJsonObject();
        // Only the y of each point is compared, through ys; strength ends at 2 after two presses
        // and stall at 2 after one.
        assertEquals(List.of(0f, 0f, 1f, 2f, 2f), ys(a1.getAsJsonArray("list_strength")));
        assertEquals(List.of(0f, 1f, 2f, 2f), ys(a1.getAsJsonArray("list_stall")));
    }

    @Test
    public void theBirthdayPageShowsTheEightCharactersOfTheGivenDateAndHour() {
        ActivityController<FragmentActivity> page = openBirthday("1978-11-23", "午时");
        // The characters appear as four pairs after 坤造.
        assertEquals("坤造 戊午 癸亥 己丑 庚午", ((TextView) page.get().findViewById(2131297026)).getText().toString());
        assertEquals("午时（11:00-13:00），心经当令", ((TextView) page.get().findViewById(2131297193)).getText().toString());
        // Leaving the page drops the shared clock helper, which holds this application's preferences.
        page.pause().stop().destroy();
        // A 甲 day loads the preset set that holds 少商 (cb_talrato_shaoshang), and shows its channel boxes.
        page = openBirthday("2003-08-09", "卯时");
        assertEquals("坤造 癸未 庚申 甲寅 丁卯", ((TextView) page.get().findViewById(2131297026)).getText().toString());
        assertEquals(View.VISIBLE, page.get().findViewById(2131296891).getVisibility());
        // Another project hides every box of the last one, 少商 included.
        page.get().findViewById(2131296697).performClick();
        // pick(1) chooses another project in the dialog opened by the project view; the box must
        // then be INVISIBLE, not GONE.
        pick(1);
        assertEquals(View.INVISIBLE, page.get().findViewById(2131296891).getVisibility());
        page.pause().stop().destroy();
    }

    /** The birthday page of a woman born on that day and shichen. */
    private static ActivityController<FragmentActivity> openBirthday(String day, String shichen) {
        // The extras go on the activity's intent, since the fragment is added without arguments;
        // date and date_cal carry the same day, and time_cal is 0.
        Intent intent = new Intent().putExtra("date", day).putExtra("date_cal", day).putExtra("time", shichen).putExtra("time_cal", 0);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class, intent).setup();
        // commitNow attaches the fragment at once, so its views exist when the caller reads them.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DjmDzzjyBirthdayFragment()).commitNow();
        return controller;
    }

    /** The device's state is written under its lock, by whichever thread sent the frame. */
    private static <T> T read(BleDevice device, Supplier<T> test) {
        // Locks the BleDevice itself, not device.received as WorkScreen.got does.
        synchronized (device) {
            return test.get();
        }
    }

    /** How many frames of a function the device took for channel A1 since the first {@code from}. */
    private static int frames(BleDevice device, int from, int func) {
        synchronized (device) {
            // Counts frames from index from onward whose func matches and whose first data byte,
            // read unsigned with & 0xFF, is 0xA1; frames with no data are skipped before the byte
            // is read.
            return (int) device.received.subList(from, device.received.size()).stream().filter(f -> f.func == func && f.data.length > 0 && (f.data[0] & 0xFF) == 0xA1).count();
        }
    }

    private static List<Float> ys(JsonArray points) {
        // Points keep their order, so the comparisons above check the sequence as well as the
        // values.
        List<Float> out = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            out.add(points.get(i).getAsJsonObject().get("y").getAsFloat());
        }
        return out;
    }
}
