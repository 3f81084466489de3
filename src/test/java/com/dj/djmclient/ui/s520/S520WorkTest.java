/*
 * Runs the S520 ns work page inside DjmS520MainActivity against a BleDevice governed by
 * DeviceRules.S520 and the ApiServer inherited from DeviceBench. Each test calls connect first,
 * which builds the host, takes the page from its static instance, advertises the device and waits
 * out the start-up queries; close then destroys the host. The tests drive the page by clicks and
 * by posting its tick message themselves. They check the frames the device received, the page's
 * remaining seconds and the records the ApiServer holds.
 */
package com.dj.djmclient.ui.s520;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import app.util.PrefsStore;

import com.dj.djmclient.R;
import com.dj.djmclient.app.BaseApplication;
import com.dj.djmclient.ui.DeviceBench;
import com.dj.djmclient.ui.s520.activity.DjmS520MainActivity;
import com.dj.djmclient.ui.s520.fragment.DjmPhyFragment_s520_ns;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import host.ble.BleDevice;
import host.ble.DeviceFrame;
import host.ble.DeviceRules;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** S520: the ns work page in its host, against the S520 device stand-in and the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class S520WorkTest extends DeviceBench {
    private ActivityController<DjmS520MainActivity> controller;
    private DjmS520MainActivity host;
    private DjmPhyFragment_s520_ns page;
    private DeviceRules.S520 rule;
    private BleDevice device;

    @Before
    public void prefs() {
        PrefsStore.putString("device_code", "S520");
        BaseApplication.appVersionName = "0.0"; // the versions a page before this one read
        BaseApplication.appVersionCode = "0.0";
    }

    @After
    public void close() {
        // The null check lets teardown run even when a test failed before connect built the host.
        if (controller != null) {
            controller.pause().stop().destroy(); // the page's own timer and link end with it
        }
    }

    /** The page in its host, connected to the stand-in and through its start-up (queries, 3 s). */
    private void connect(boolean handle) {
        rule = new DeviceRules.S520();
        rule.handle = handle; // without a handle plugged in its version does not come
        controller = Robolectric.buildActivity(DjmS520MainActivity.class).setup();
        host = controller.get();
        // Read after setup, so it refers to the page this host has just created rather than one
        // left from an earlier run.
        page = DjmPhyFragment_s520_ns.instance;
        device = new BleDevice("S520", "00:11:22:33:44:55", rule);
        device.advertise();
        until(() -> page.bleClient.isConnected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // connect, version queries, end of start-up
        // Start-up counts as done only once the device has received frames with func 0x19 and
        // 0x2E; later checks on sent frames assume these have already arrived.
        until(() -> sent(device, 0x19) && sent(device, 0x2E));
    }

    private void pressStart() {
        host.findViewById(R.id.mbottlebtn_start_pause).performClick();
    }

    private static String message(Dialog d) {
        // Returns null both when there is no dialog and when the dialog lacks the common message
        // view, so callers can compare the result with equals without a null check.
        TextView text = d == null ? null : d.findViewById(R.id.common_dialog_message);
        return text == null ? null : text.getText().toString();
    }

    /** One of the page's own one-second ticks. */
    private void tick() {
        // Posting message 1110 to uiHandler and idling runs one tick at once, so a test advances
        // the countdown without letting 1 s of looper time pass.
        page.uiHandler.sendEmptyMessage(1110);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's own lock flag, set by its handler when the handle version arrives. */
    private boolean unlocked() {
        try {
            // verifyPassed is private, so it is read through reflection; if the field is renamed,
            // every caller fails with an AssertionError at run time instead of at compile time.
            Field f = DjmPhyFragment_s520_ns.class.getDeclaredField("verifyPassed");
            f.setAccessible(true);
            return f.getBoolean(page);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Only frames the device got after {@code from}. */
    private boolean sentSince(int from, int func, int value) {
        // Indices below from are skipped so that an earlier frame with the same func and value
        // cannot satisfy a later check; from is the size of received taken just before the action.
        for (int i = from; i < device.received.size(); i++) {
            DeviceFrame f = device.received.get(i);
            if (f.func == func && f.value() == value) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startIsLockedUntilTheHandleVersionArrivesThenAPaidRunCountsDownAndIsRecorded() {
        PrefsStore.putString("djm_start_waiting", "1"); // short waits (unset, the page takes 10 s)
        PrefsStore.putString("djm_step_waiting", "1");
        connect(false);
        api.setDevicePaid("001122334455", true);
        pressStart();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.verify_handle), message(asked));
        // Start is refused before the handle is verified: no frame with func 0x02 has reached the
        // device.
        assertFalse(sent(device, 0x02));

        synchronized (device) { // the stand-in has done with the first query
            rule.handle = true; // the handle is plugged in: confirming asks for its version again
        }
        asked.findViewById(R.id.common_dialog_confirm).performClick();
        // The software_version pref ending in " - 1.5" shows the handle's version reply was
        // stored, and unlocked shows the page's flag is set; the test waits for both before
        // pressing start again.
        until(() -> String.valueOf(PrefsStore.getString2("software_version")).endsWith(" - 1.5") && unlocked());
        pressStart(); // unlocked, no time yet: powder check, then the paid-time check grants 575 s
        until(() -> page.remainingSeconds == 575);
        // The verification dialog has been dismissed by now.
        assertFalse(asked.isShowing());
        pressStart();
        // The second press starts the run: the device reports running, and the page has stored a
        // record_cid for the record it opened.
        until(() -> device.state.running && PrefsStore.getString2("record_cid") != null);

        tick(); // the start wait ends: the first step runs
        // Taken before the click, so sentSince looks only at frames that this click caused.
        int beforeLevel = device.received.size();
        host.findViewById(R.id.mbottlebtn_add).performClick(); // pressure level 3 -> 4 while running
        until(() -> sentSince(beforeLevel, 0x0D, 4));
        assertEquals(4, device.state.level);

        // The cap of 1000 ticks lies well above the 575 s granted, so a countdown that stops
        // moving ends the loop instead of hanging the test.
        for (int i = 0; i < 1000 && page.remainingSeconds > 0; i++) {
            tick();
        }
        assertEquals(0, page.remainingSeconds);
        JsonObject record = closedRecord("S520");
        assertEquals("001122334455", record.get("deviceid").getAsString());
        // The closed record must show at least 555 of the 575 granted seconds, that is, no more
        // than 20 s short of the full grant.
        assertTrue(Integer.parseInt(record.get("time").getAsString()) >= 555);
    }

    @Test
    public void aDuePowderChangeIsConfirmedBeforeThePaidTimeCheck() {
        connect(true); // wait times never set: the page opens with its default
        api.setDevicePaid("001122334455", true);
        // Raises this device's powder totaltime in the ApiServer's data to 36000, so the check
        // made on start reports a due change before any paid time is granted.
        for (JsonElement e : api.data.getAsJsonArray("powder")) {
            if ("001122334455".equals(e.getAsJsonObject().get("deviceid").getAsString())) {
                e.getAsJsonObject().addProperty("totaltime", 36000); // the powder's limit
            }
        }
        until(this::unlocked);
        pressStart();
        until(() -> host.getString(R.string.powder_change_due).equals(message(ShadowDialog.getLatestDialog())));
        // While the dialog is up, the page has copied the powder total into s520_total_time and
        // has granted no time yet.
        assertEquals(36000, PrefsStore.getInt2("s520_total_time"));
        assertEquals(0, page.remainingSeconds);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick(); // changed
        until(() -> page.remainingSeconds == 575);
        // Confirming the change resets the stored total to 0, and the paid-time check then grants
        // the usual 575 s.
        assertEquals(0, PrefsStore.getInt2("s520_total_time"));
    }

    /** The device's over-temperature report (upper-case hex, as every frame) is told to the user. */
    @Test
    public void theDevicesOverTemperatureReportIsShown() {
        connect(true);
        // The device sends this frame to the app unasked; the page answers with a toast whose text
        // is the djm_device_not_connected string.
        device.notifyApp(new DeviceFrame(0x01, DeviceFrame.SET, DeviceFrame.TO_APP, 0x1B));
        until(() -> host.getString(R.string.djm_device_not_connected).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A phone verification that succeeds hands the page the order's time. */
    @Test
    public void aSucceedingPhoneVerificationGivesThePageItsTime() {
        connect(true);
        // The page takes its time from the remaining_time pref, so the pref is set before
        // onVerifySuccess is called; the idle then runs what the host posted.
        PrefsStore.putString("remaining_time", "300");
        host.onVerifySuccess();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300, page.remainingSeconds);
    }
}
