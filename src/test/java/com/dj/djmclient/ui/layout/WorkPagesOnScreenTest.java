/*
 * Opens every device host listed in HOSTS, with its code stored first, and walks the shown view
 * tree of the page it opens. A view that is clickable with a listener, or any CompoundButton, must
 * be at least MIN_DP in both sides, and must also be visible on screen at that size unless a
 * scrolling ancestor can bring it there. Each window size runs as its own test; the faults from
 * all hosts are gathered and reported in one failure, so a single run lists every bad view. Native
 * graphics mode gives text views their real measured size.
 */
package com.dj.djmclient.ui.layout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.util.PrefsStore;

import com.dj.djmclient.ui.DeviceBench;
import com.dj.djmclient.ui.cbxdy.activity.DjmCbxdyMainActivity;
import com.dj.djmclient.ui.cww.DjmCwwMainActivity;
import com.dj.djmclient.ui.d1.DjmD1MainActivity;
import com.dj.djmclient.ui.dbj.activity.DjmDbjMainActivity;
import com.dj.djmclient.ui.dhl01_3.activity.DjmDhl0103MainActivity;
import com.dj.djmclient.ui.dkm1.activity.DKMainActivity;
import com.dj.djmclient.ui.dzzjy.DjmDzzjyMainActivity;
import com.dj.djmclient.ui.jbs.activity.DjmJbsMainActivity;
import com.dj.djmclient.ui.k13.activity.K13MainActivity;
import com.dj.djmclient.ui.k16_u.activity.K16UMainActivity;
import com.dj.djmclient.ui.k21.activity.K21MainActivity;
import com.dj.djmclient.ui.k23.DjmK23MainActivity;
import com.dj.djmclient.ui.k66.activity.DjmK66MainActivity;
import com.dj.djmclient.ui.m2.activity.M2MainActivity;
import com.dj.djmclient.ui.rmj.activity.DjmRmjMainActivity;
import com.dj.djmclient.ui.s520.activity.DjmS520MainActivity;
import com.dj.djmclient.ui.smy.activity.DjmSmyMainActivity;
import com.dj.djmclient.ui.xdy.activity.P2MainActivity;
import com.dj.djmclient.ui.xsd.activity.DjmXsdMainActivity;
import com.dj.djmclient.ui.z1.activity.DjmZ1MainActivity;
import com.dj.djmclient.ui.zyfsy.activity.K16MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Each device host's work page, opened as the device list opens it, in a phone-sized window (720x1280
 * px) and in Robolectric's default one: every visible view that the page makes clickable has a size a
 * finger can tap, and lies on screen, unless a scrolling parent can bring it there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured with real fonts
public class WorkPagesOnScreenTest extends DeviceBench {
    /** The smallest side, in dp, of a view a finger can tap. */
    private static final int MIN_DP = 24;
    /**
     * Pairs of the device code stored in prefs and the host class built with that code; several
     * codes share no class, and the order is the order of the fault list.
     */
    private static final Object[][] HOSTS = {
            {"K1", DjmSmyMainActivity.class}, {"K3", DjmCwwMainActivity.class}, {"K2", P2MainActivity.class},
            {"T1", DjmDbjMainActivity.class}, {"D1", DjmD1MainActivity.class}, {"M2", M2MainActivity.class},
            {"K16", K16MainActivity.class}, {"K13", K13MainActivity.class}, {"Z1", DjmZ1MainActivity.class},
            {"K6", DjmDzzjyMainActivity.class}, {"K11", DjmRmjMainActivity.class}, {"K21", K21MainActivity.class},
            {"K4", DjmJbsMainActivity.class}, {"K8", DjmCbxdyMainActivity.class}, {"K23", DjmK23MainActivity.class},
            {"K66", DjmK66MainActivity.class}, {"DKM1", DKMainActivity.class}, {"S520", DjmS520MainActivity.class},
            {"K16-U", K16UMainActivity.class}, {"DHA02-1", DjmXsdMainActivity.class}, {"DHL01-3", DjmDhl0103MainActivity.class}};

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void inAPhoneWindow() {
        // 360x640 dp at xhdpi (density 2) is 720x1280 px, and MIN_DP comes to 48 px.
        check(720, 1280);
    }

    @Test
    public void inTheDefaultWindow() {
        // The root is measured at these pixels with whatever density the default configuration
        // has, so the minimum in pixels follows that density.
        check(320, 470);
    }

    @SuppressWarnings("unchecked")
    private void check(int w, int h) {
        // Collected across all hosts so that one failing host does not hide the others.
        List<String> faults = new ArrayList<>();
        for (Object[] host : HOSTS) {
            PrefsStore.putString("device_code", (String) host[0]);
            ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) host[1]).setup();
            // Lets posted startup work fill the page before it is measured.
            shadowOf(Looper.getMainLooper()).idle();
            View root = c.get().getWindow().getDecorView();
            // Measured EXACTLY and laid out at w x h by hand, so the checked layout uses these
            // sizes whatever window Robolectric made.
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
            // The walk starts with no scrolling ancestor.
            walk(root, false, (String) host[0], c.get(), faults);
            c.get().finish();
            // Torn down before the next host is built, so pages do not pile up.
            c.pause().stop().destroy();
        }
        // The message lists one fault per line and is shown only on failure.
        assertEquals(String.join("\n", faults), 0, faults.size());
    }

    /** Walks the shown views; {@code scrolls} is true below a parent that scrolls. Of a pager, only the page shown. */
    private static void walk(View v, boolean scrolls, String host, Activity a, List<String> faults) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // && binds tighter than ||: a CompoundButton is checked even without a click listener.
        if (v.isClickable() && v.hasOnClickListeners() || v instanceof CompoundButton) {
            // Rounded to pixels: 24 dp at density 2 gives 48 px.
            int min = Math.round(MIN_DP * a.getResources().getDisplayMetrics().density);
            Rect r = new Rect();
            // getGlobalVisibleRect is false when nothing of the view is on screen; when partly
            // clipped, the visible part must still be min by min.
            boolean shown = v.getGlobalVisibleRect(r) && r.width() >= min && r.height() >= min;
            // The view's own size is always checked; whether it is shown only counts when no
            // scrolling ancestor could bring it on screen.
            if (v.getWidth() < min || v.getHeight() < min || !scrolls && !shown) {
                // The resource entry name when the view has an id, else the class's simple name.
                String name = v.getId() == View.NO_ID ? v.getClass().getSimpleName() : a.getResources().getResourceEntryName(v.getId());
                faults.add(host + ": " + name + " " + v.getWidth() + "x" + v.getHeight() + " shown " + r.toShortString());
            }
        }
        if (v instanceof ViewGroup) {
            // Once true, inner stays true for the whole subtree.
            boolean inner = scrolls || v instanceof ScrollView || v instanceof NestedScrollView || v instanceof HorizontalScrollView
                    || v instanceof AbsListView || v instanceof RecyclerView;
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View child = g.getChildAt(i);
                // Only the child whose left edge equals the pager's scrollX, the page being shown,
                // is walked; pages off to either side are skipped.
                if (v instanceof ViewPager && child.getLeft() != v.getScrollX()) {
                    continue;
                }
                walk(child, inner, host, a, faults);
            }
        }
    }
}
