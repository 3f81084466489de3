package com.dj.djmclient.ui.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.dhl01_3.activity.DjmDhl0103MainActivity;

import app.config.AppDefaults;
import app.util.PrefsStore;
import host.ApiServer;

import org.junit.After;
import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The device list offers three devices; a tap resets the defaults, stores the device code and opens its screen. */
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
    public void tappingADeviceOpensItsScreen() {
        PrefsStore.putString("djm_emp_name", "王丽");
        PrefsStore.putString("opid", "1001");
        DeviceChooseActivity activity = Robolectric.buildActivity(DeviceChooseActivity.class).setup().get();
        assertEquals("王丽", ((TextView) activity.findViewById(R.id.tv_emp_name)).getText().toString());
        ListView list = activity.findViewById(R.id.lv_device);
        assertEquals(3, list.getAdapter().getCount());

        AppDefaults.flagP = true;
        View row = list.getAdapter().getView(2, null, new FrameLayout(activity));
        row.findViewById(R.id.rl_viewpager_device_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DjmDhl0103MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("DHL01-3", PrefsStore.getString2("device_code"));
        assertFalse(AppDefaults.flagP);
    }
}
