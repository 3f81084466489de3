/*
 * Runs the DKM1, K16-U, K21 and M2 work activities against a BleDevice using DeviceRules.Packet
 * and the ApiServer set up by DeviceBench. A typical test goes open, then a mode press, then
 * startPaid, then runOut, and leave tears the activity down. The RealSleep shadow makes
 * SystemClock.sleep block for real, so the pages' countdown threads advance in real time. Each
 * step waits with until on page text, device state or server records.
 */
package com.dj.djmclient.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.util.PrefsStore;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.dkm1.activity.DKMainActivity;
import com.dj.djmclient.ui.k16_u.activity.K16UMainActivity;
import com.dj.djmclient.ui.k21.activity.K21MainActivity;
import com.dj.djmclient.ui.m2.activity.M2MainActivity;
import com.google.gson.JsonObject;

import host.ble.BleDevice;
import host.ble.DeviceRules;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * DKM1, K16-U, K21 and M2: each work page in its real host, against the DataPacket device
 * stand-in (DEV 20) and the API stand-in. The pages count down on a thread of their own that
 * sleeps a second a tick, so SystemClock.sleep waits for real here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleep.class)
public class PacketPagesWorkTest extends DeviceBench {
    /**
     * Kept so leave can finish and destroy whichever host the test opened.
     */
    private ActivityController<? extends Activity> controller;
    private BleDevice device;

    /** Opens the host and waits until the device answered the page's version query. */
    private Activity open(Class<? extends Activity> host, String code) {
        PrefsStore.putString("device_code", code);
        // software_version is emptied so the wait below only sees a value written by this run's
        // version reply.
        PrefsStore.putString("software_version", "");
        // The paid id is the device's address without colons, the id the pages send to the server.
        api.setDevicePaid("001122334455", true);
        controller = Robolectric.buildActivity(host).setup();
        device = new BleDevice(code, "00:11:22:33:44:55", new DeviceRules.Packet());
        device.advertise();
        // Waiting for "0F" shows the link is up and the device's reply was parsed and stored.
        until(() -> "0F".equals(PrefsStore.getString2("software_version")));
        return controller.get();
    }

    /** Leaving ends the page's tick thread. */
    @After
    public void leave() {
        // Null when a test failed before open assigned it.
        if (controller != null) {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    /** On a paid device the first press gets the paid time, the second starts the device. */
    private void startPaid(Activity host, int start, int clock, String granted) {
        host.findViewById(start).performClick();
        // The first press must show the paid time on the clock, for example "00:40:00" for DKM1,
        // before the second press.
        until(() -> granted.contentEquals(((TextView) host.findViewById(clock)).getText()));
        host.findViewById(start).performClick();
        // The run counts as started only when the device is running and the page has stored a
        // record_cid.
        until(() -> device.state.running && PrefsStore.getString2("record_cid") != null);
    }

    /** A paid run in mode 1 (see runOut). */
    private void paidRun(Class<? extends Activity> hostClass, String code, int mode, int start, int clock, String granted) {
        Activity host = open(hostClass, code);
        host.findViewById(mode).performClick();
        startPaid(host, start, clock, granted);
        runOut(host, code, clock, "1");
    }

    /** The device's time report runs out on the page's clock; the device stops and the record closes. */
    private void runOut(Activity host, String code, int clock, String mode) {
        // The device reports two units left, and the page's clock must reach zero and stop the
        // device.
        device.notifyApp(DeviceRules.Packet.timeLeft(2));
        JsonObject record = closedRecord(code);
        until(() -> !device.state.running); // the stop frame goes out on the link's own thread
        assertEquals("00:00:00", ((TextView) host.findViewById(clock)).getText().toString());
        // The record's mode is "1" from paidRun and "5" from mode5.
        assertEquals(mode, record.get("mode").getAsString());
        assertEquals("001122334455", record.get("deviceid").getAsString());
    }

    /** Mode 5 refuses to start until a side is picked; then it gets the paid time, starts on the start alone and runs out. */
    private void mode5(Class<? extends Activity> hostClass, String code, int mode5, int side, int start, int refusal, int clock, String granted) {
        Activity host = open(hostClass, code);
        host.findViewById(mode5).performClick();
        // Pressing start before a side is picked must only raise the refusal toast, whose text is
        // compared with the string resource.
        host.findViewById(start).performClick();
        assertEquals(host.getString(refusal), ShadowToast.getTextOfLatestToast());
        host.findViewById(side).performClick();
        startPaid(host, start, clock, granted);
        runOut(host, code, clock, "5");
    }

    @Test
    public void dkm1PaidRunFollowsTheDeviceTimeToZeroAndRecords() {
        paidRun(DKMainActivity.class, "DKM1", R.id.mode_1, R.id.start_stop_btn, R.id.timeText, "00:40:00");
    }

    @Test
    public void k16uPaidRunFollowsTheDeviceTimeToZeroAndRecords() {
        paidRun(K16UMainActivity.class, "K16-U", R.id.k13Mode1Button, R.id.k13StartButton, R.id.k13TimeText, "00:40:00");
    }

    @Test
    public void k21PaidRunFollowsTheDeviceTimeToZeroAndRecords() {
        // K21 grants 00:35:00, while the other pages grant 00:40:00.
        paidRun(K21MainActivity.class, "K21", R.id.headecare_mode_switch, R.id.start_switch, R.id.tv_time, "00:35:00");
    }

    @Test
    public void m2PaidRunFollowsTheDeviceTimeToZeroAndRecords() {
        paidRun(M2MainActivity.class, "M2", R.id.headecare_mode_switch, R.id.start_switch, R.id.tv_time, "00:40:00");
    }

    @Test
    public void dkm1AboveFortyThreeDegreesStopsTheRunAndShowsRed() {
        Activity host = open(DKMainActivity.class, "DKM1");
        host.findViewById(R.id.mode_1).performClick();
        startPaid(host, R.id.start_stop_btn, R.id.timeText, "00:40:00");
        // 45 degrees is sent as a temperature report. The page must stop the device and show
        // "45.0℃" in red.
        device.state.temperature = 45;
        device.notifyApp(DeviceRules.Packet.temperature(device.state));
        until(() -> !device.state.running);
        TextView degrees = host.findViewById(R.id.degreeText);
        assertEquals("45.0℃", degrees.getText().toString());
        assertEquals(Color.RED, degrees.getCurrentTextColor());
    }

    @Test
    public void dkm1Mode5StartsOnlyOnceASideIsPickedAndRunsOut() {
        mode5(DKMainActivity.class, "DKM1", R.id.mode_5, R.id.left_indicator, R.id.start_stop_btn, R.string.smy_select_level, R.id.timeText, "00:40:00");
    }

    @Test
    public void k16uMode5StartsOnlyOnceAToggleIsPickedAndRunsOut() {
        mode5(K16UMainActivity.class, "K16-U", R.id.k13ExtraButton, R.id.k13SecondToggle, R.id.k13StartButton, R.string.cb_can_start_status, R.id.k13TimeText, "00:40:00");
    }

    @Test
    public void k21Mode5StartsOnlyOnceASideIsPickedAndRunsOut() {
        mode5(K21MainActivity.class, "K21", R.id.preset_mode_switch, R.id.indicator_right, R.id.start_switch, R.string.smy_select_level, R.id.tv_time, "00:35:00");
    }

    @Test
    public void m2TabsPageThroughTheHostAndASwipeDoesNot() {
        Activity host = open(M2MainActivity.class, "M2");
        ViewPager pager = host.findViewById(R.id.viewPager);
        host.findViewById(R.id.main_tab_rb_record).performClick();
        // The record tab moves the pager to item 1 and the about-us tab moves it to item 4, both
        // through the host.
        until(() -> pager.getCurrentItem() == 1);
        host.findViewById(R.id.main_tab_rb_aboutus).performClick();
        until(() -> pager.getCurrentItem() == 4);
        // A swipe is built by hand: down at x 20, a move every 20 px up to 300, and up at 300, all
        // at y 200, with event times offset by x.
        long t = SystemClock.uptimeMillis();
        pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 200, 0)); // on the pager itself
        for (int x = 40; x <= 300; x += 20) { // a swipe to the right, towards the page before
            pager.onTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        pager.onTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 300, 200, 0));
        until(() -> true);
        // The swipe must leave the pager on item 4.
        assertEquals(4, pager.getCurrentItem());
    }
}
