package com.dj.djmclient.ui.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.smy.activity.DjmSmyMainActivity;
import com.dj.djmclient.ui.smy.fragment.DjmSmyTestPhyFragment;

import app.config.AppDefaults;
import app.util.PrefsStore;
import host.ApiServer;

import org.junit.After;
import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The device list offers three devices; a tap resets the defaults, stores the device code and opens its host on the work page. */
@RunWith(RobolectricTestRunner.class)
public class DeviceChooseActivityTest {

    private ApiServer api;

    @Before
    public void startApi() throws Exception {
        api = new ApiServer();
        System.setProperty("djm.api.base", api.start());
    }

    @After
    public void stopApi() {
        api.stop();
        System.clearProperty("djm.api.base");
    }

    @Test
    public void choosingL1OpensItsHostOnTheWorkPage() {
        PrefsStore.putString("djm_emp_name", "王丽");
        PrefsStore.putString("opid", "1001");
        DeviceChooseActivity activity = Robolectric.buildActivity(DeviceChooseActivity.class).setup().get();
        assertEquals("王丽", ((TextView) activity.findViewById(R.id.tv_emp_name)).getText().toString());
        ListView list = activity.findViewById(R.id.lv_device);
        assertEquals(3, list.getAdapter().getCount());

        AppDefaults.flagP = true;
        View row = list.getAdapter().getView(0, null, new FrameLayout(activity));
        row.findViewById(R.id.rl_viewpager_device_layout).performClick();
        assertFalse(AppDefaults.flagP);
        assertEquals("L1", PrefsStore.getString2("device_code"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DjmSmyMainActivity.class.getName(), next.getComponent().getClassName());

        DjmSmyMainActivity host = Robolectric.buildActivity(DjmSmyMainActivity.class, next).setup().get();
        assertEquals(0, ((ViewPager) host.findViewById(R.id.view_pager)).getCurrentItem());
        Fragment shown = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            shown = f.isResumed() ? f : shown;
        }
        assertTrue(shown instanceof DjmSmyTestPhyFragment);
    }
}
