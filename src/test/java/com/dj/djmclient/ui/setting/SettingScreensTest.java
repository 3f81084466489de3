package com.dj.djmclient.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import app.util.PrefsStore;

import com.dj.djmclient.R;
import com.dj.djmclient.bluetooth.BleService;
import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;
import com.dj.djmclient.ui.setting.activity.DjmBluetoothActivity;

import host.ApiServer;
import host.ble.BleDevice;
import host.ble.DeviceRules;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer();
        System.setProperty("djm.api.base", api.start());
        PrefsStore.putString("device_code", "L1");
    }

    @After
    public void tearDown() {
        api.stop();
        System.clearProperty("djm.api.base");
    }

    @Test
    public void aboutShowsTheShopOfTheDeviceAndTheVersions() {
        PrefsStore.putString("device_id", "001122334455");
        PrefsStore.putString("software_version", "1.5");
        DjmAboutActivity about = Robolectric.buildActivity(DjmAboutActivity.class).setup().get();
        TextView shop = about.findViewById(R.id.about_shop_name);
        Await.until(() -> "丽人坊".contentEquals(shop.getText()));
        assertEquals("1.5", ((TextView) about.findViewById(R.id.about_software_version)).getText().toString());
        assertEquals("1.0", ((TextView) about.findViewById(R.id.about_app_version)).getText().toString());
        assertEquals("001122334455", ((TextView) about.findViewById(R.id.about_device_id)).getText().toString());
    }

    @Test
    public void theBluetoothScreenListsTheDeviceAndConnectsTheChosenOne() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleService service = Robolectric.buildService(BleService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleService.class), service.onBind(null));

        DjmBluetoothActivity screen = Robolectric.buildActivity(DjmBluetoothActivity.class).setup().get();
        BleDevice device = new BleDevice("L1", "00:11:22:33:44:55", new DeviceRules.Smy());
        device.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.lv_device);
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.djm_bluetooth_connected),
                ((TextView) screen.findViewById(R.id.tv_bluetooth_state)).getText().toString());
        assertEquals("001122334455", PrefsStore.getString2("device_id"));
        assertTrue(DjmBluetoothActivity.instance == screen);
    }
}
