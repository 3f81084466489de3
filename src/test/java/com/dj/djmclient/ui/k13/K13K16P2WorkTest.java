/*
 * Drives the K13, K16 and P2 hosts in Robolectric against a simulated BLE device and the API
 * server that DeviceBench provides. Every test starts through open, which stores the device code,
 * clears the saved version, marks the address paid, builds the host, then advertises a device and
 * blocks until its version reply is stored, so each test starts connected. paidRun holds the
 * shared paid-session flow, and each host passes its own code, advertised name and view ids. The
 * other two tests check that the K13 dial reaches the device and how P2's tab pager moves.
 */
package com.dj.djmclient.ui.k13;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.util.PrefsStore;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.DeviceBench;
import com.dj.djmclient.ui.RealSleep;
import com.dj.djmclient.ui.k13.activity.K13MainActivity;
import com.dj.djmclient.ui.xdy.activity.P2MainActivity;
import com.dj.djmclient.ui.zyfsy.activity.K16MainActivity;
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

/**
 * K13, K16 and P2 (K2): each work page in its real host, against the DataPacket device stand-in
 * (DEV 20) and the API stand-in. The pages count down on a thread of their own that sleeps a second
 * a tick, so SystemClock.sleep waits for real here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleep.class)
public class K13K16P2WorkTest extends DeviceBench {
    /**
     * Set by open and read by leave; stays null when a test never opened a host, and leave then
     * does nothing.
     */
    private ActivityController<? extends Activity> controller;
    /**
     * Created in open; its state fields are written as frames arrive from the page's threads, so
     * tests read them only while waiting or under the device's lock.
     */
    private BleDevice device;

    /** Opens the host and waits until the device (advertising the page's second name) answered the version query. */
    private Activity open(Class<? extends Activity> host, String code, String name) {
        // Written before the activity is built, so the host already finds the code during setup.
        PrefsStore.putString("device_code", code);
        // Cleared so the wait below can pass only on this run's reply, not on a version left in
        // prefs by an earlier test.
        PrefsStore.putString("software_version", "");
        // The same address is given to the BleDevice below and is asserted as the record's
        // deviceid at the end of paidRun.
        api.setDevicePaid("001122334455", true);
        controller = Robolectric.buildActivity(host).setup();
        // The advertised name can differ from the stored code: the P2 host is stored as K2 but its
        // device advertises P2.
        device = new BleDevice(name, "00:11:22:33:44:55", new DeviceRules.Packet());
        device.advertise();
        // The Packet rules answer the version query with 0F, so this comparison marks the reply
        // from this device.
        until(() -> "0F".equals(PrefsStore.getString2("software_version")));
        return controller.get();
    }

    /** Leaving ends the page's tick thread. */
    @After
    public void leave() {
        if (controller != null) {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    /**
     * Mode 3 (one phase): the first press gets the paid 40 minutes, the second starts the device; the
     * device's report of 2 s left runs out on the page's clock, the page ends the session on the
     * device (17) and the record closes on the server.
     */
    private void paidRun(Class<? extends Activity> hostClass, String code, String name, int mode, int start, int clock) {
        Activity host = open(hostClass, code, name);
        host.findViewById(mode).performClick();
        host.findViewById(start).performClick();
        until(() -> "00:40:00".contentEquals(((TextView) host.findViewById(clock)).getText()));
        // Proves the first start press only fetched the paid time and sent nothing that started
        // output.
        assertFalse(device.state.running);
        host.findViewById(start).performClick();
        // The mode-3 button runs the device in its mode 1; record_cid becoming non-null shows the
        // server opened the record.
        until(() -> device.state.running && device.state.mode == 1 && PrefsStore.getString2("record_cid") != null);
        // Only 2 s are reported, so the page's own clock reaches zero within a few real seconds,
        // because RealSleep makes its sleeps real.
        device.notifyApp(DeviceRules.Packet.timeLeft(2));
        JsonObject record = closedRecord(code);
        until(() -> {
            synchronized (device) { // the page writes from threads of its own
                return !device.state.running && sent(device, 0x17);
            }
        });
        // The clock shows zero once the 2 s have run out, even though the paid time was 40
        // minutes.
        assertEquals("00:00:00", ((TextView) host.findViewById(clock)).getText().toString());
        // The record keeps the page's mode number 3, not the device's mode 1 seen above.
        assertEquals("3", record.get("mode").getAsString());
        assertEquals("001122334455", record.get("deviceid").getAsString());
    }

    @Test
    public void k13PaidRunFollowsTheDeviceTimeToZeroAndRecords() {
        paidRun(K13MainActivity.class, "K13", "K13", R.id.btnMode3, R.id.btnStart, R.id.txtTime);
    }

    @Test
    public void k16PaidRunFollowsTheDeviceTimeToZeroAndRecords() {
        paidRun(K16MainActivity.class, "K16", "K16", R.id.dryer_mode_three, R.id.dryer_toggle, R.id.dryer_time);
    }

    @Test
    public void p2PaidRunFollowsTheDeviceTimeToZeroAndRecords() {
        // P2 is stored under the code K2 while its device advertises P2.
        paidRun(P2MainActivity.class, "K2", "P2", R.id.btn_mode3, R.id.btn_start, R.id.tv_time);
    }

    /** Turning the K13 dial 60 degrees up from 0 (range 0..100) sends the device power 16. */
    @Test
    public void theDialValueReachesTheDevice() {
        Activity host = open(K13MainActivity.class, "K13", "K13");
        until(() -> {
            synchronized (device) { // the page's power 0 after the version goes first
                return sent(device, 0x05);
            }
        });
        // The width and height come from the layout that setup gave the host, and the bitmap below
        // is sized to match.
        View dial = host.findViewById(R.id.finalCircleView);
        int w = dial.getWidth();
        int h = dial.getHeight();
        Canvas screen = new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        dial.draw(screen); // shown once, as on a screen, before it is touched
        // On a view that is not square, (c, c) differs from the view's centre, which is why each
        // move is checked against the centre below.
        float c = Math.min(w, h) / 2f; // the dial's angles are taken about (c, c)
        // The radius 130 lies inside the 90..195 band checked below.
        float r = 130;
        long t = SystemClock.uptimeMillis();
        // The starting point is cos(-60)=0.5 and sin(-60)=-0.866 times r from (c, c); screen y
        // grows downward, so -60 degrees lies above the horizontal.
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c + r / 2, c - r * 0.866f, 0)); // at -60 degrees
        // Six moves from -50 to 0 in 10-degree steps complete the 60-degree turn from the down
        // point at -60.
        for (int deg = -50; deg <= 0; deg += 10) {
            float x = (float) (c + r * Math.cos(Math.toRadians(deg)));
            float y = (float) (c + r * Math.sin(Math.toRadians(deg)));
            double d = Math.hypot(x - w / 2f, y - h / 2f); // a move counts only 90..195 px from the view's centre
            // Guards the geometry itself: if a move fell outside the band, the dial would ignore
            // it and the power check would fail for the wrong reason.
            assertTrue("move at " + d + " px", d > 90 && d < 195);
            dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifted at (c, c), far inside the 90 px limit, so the lift adds no movement of its own.
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, c, c, 0));
        dial.draw(screen); // the value goes out with the next draw
        // Waits on the device's stored power rather than on the dial, so the test proves that the
        // frame was actually sent.
        until(() -> device.state.power == 16);
    }

    /** The P2 host: the tabs switch its five pages; a swipe does not. */
    @Test
    public void p2TabsPageThroughTheHostAndASwipeDoesNot() {
        Activity host = open(P2MainActivity.class, "K2", "P2");
        ViewPager pager = host.findViewById(R.id.viewPager);
        long t = SystemClock.uptimeMillis();
        pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0)); // on the pager itself, past its page's views
        // Fourteen moves from x=280 down to 20 in 20 px steps; their event times rise from t+20 to
        // t+280 ms, so the swipe covers 280 px in 300 ms.
        for (int x = 280; x >= 20; x -= 20) { // a swipe to the left, towards the next page
            pager.onTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        pager.onTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 20, 200, 0));
        until(() -> true);
        // The pager is still on page 0 after the swipe.
        assertEquals(0, pager.getCurrentItem());
        host.findViewById(R.id.main_tab_rb_record).performClick();
        // Tab to page index: record is 1, aboutus is 4, and use returns the pager to 0.
        assertEquals(1, pager.getCurrentItem());
        host.findViewById(R.id.main_tab_rb_aboutus).performClick();
        assertEquals(4, pager.getCurrentItem());
        host.findViewById(R.id.main_tab_rb_use).performClick();
        assertEquals(0, pager.getCurrentItem());
    }
}
