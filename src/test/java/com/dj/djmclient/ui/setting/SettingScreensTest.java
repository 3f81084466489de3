/*
 * Checks the about screen, the Bluetooth device list and the settings fragment against a local
 * ApiServer, set through djm.api.base, and against values put in PrefsStore before each screen is
 * built. The Bluetooth test builds a BleService and registers its binder, so the screen's
 * bindService call is answered inside Robolectric, then lets an advertised BleDevice appear in the
 * list. The settings fragment is hosted alone in a plain FragmentActivity, after the prefs of a
 * logged-in employee are written, and its views are read straight after the commit.
 */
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
import com.dj.djmclient.ui.setting.activity.DjmRenewActivity;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;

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
import org.robolectric.shadows.ShadowToast;

import androidx.fragment.app.FragmentActivity;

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
        // The shop name arrives in an HTTP reply, so Await polls for it; the other fields are
        // checked only after it has arrived.
        Await.until(() -> "丽人坊".contentEquals(shop.getText()));
        assertEquals("1.5", ((TextView) about.findViewById(R.id.about_software_version)).getText().toString());
        assertEquals("1.0", ((TextView) about.findViewById(R.id.about_app_version)).getText().toString());
        assertEquals("001122334455", ((TextView) about.findViewById(R.id.about_device_id)).getText().toString());
    }

    @Test
    public void theBluetoothScreenListsTheDeviceAndConnectsTheChosenOne() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants what a scan needs and reports BLE as present and the adapter as on, all before
        // the screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleService service = Robolectric.buildService(BleService.class).create().get();
        // Answers any bindService call for BleService with the binder of the service built just
        // above, so the screen talks to that instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleService.class), service.onBind(null));

        DjmBluetoothActivity screen = Robolectric.buildActivity(DjmBluetoothActivity.class).setup().get();
        BleDevice device = new BleDevice("L1", "00:11:22:33:44:55", new DeviceRules.Smy());
        device.advertise();
        // One idle lets the scan result from the advertisement reach the list adapter.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.lv_device);
        assertEquals(1, list.getAdapter().getCount());

        // The click uses a freshly made row for position 0, which is enough for performItemClick
        // to call the list's item listener.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.djm_bluetooth_connected),
                ((TextView) screen.findViewById(R.id.tv_bluetooth_state)).getText().toString());
        // The chosen device's address is stored as device_id without its colons: 00:11:22:33:44:55
        // becomes 001122334455.
        assertEquals("001122334455", PrefsStore.getString2("device_id"));
        // The screen has registered itself in the static instance field.
        assertTrue(DjmBluetoothActivity.instance == screen);
    }

    private FragmentActivity settingsOfALoggedInEmployee() {
        PrefsStore.putString("djm_emp_name", "张三");
        PrefsStore.putString("djm_name", "丽人坊");
        PrefsStore.putString("djm_professionname", "店长");
        PrefsStore.putString("djm_uniquenumber", "7");
        PrefsStore.putString("opid", "13800000000");
        PrefsStore.putString("device_id", "001122334455");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment and creates its views before it returns, so callers can
        // look the views up at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DjmSetFragment()).commitNow();
        return host;
    }

    @Test
    public void settingsShowTheEmployeeAndThePaidRentalsValidity() {
        api.setDevicePaid("001122334455", true);
        FragmentActivity host = settingsOfALoggedInEmployee();
        assertEquals("张三", ((TextView) host.findViewById(R.id.tv_employee_name)).getText().toString());
        // The stored profession "店长" is shown as the djm_macro_shop_manager string, not as stored.
        assertEquals(host.getString(R.string.djm_macro_shop_manager),
                ((TextView) host.findViewById(R.id.tv_profession)).getText().toString());
        // The ID line joins opid and shop name: "ID:" + "13800000000" + " | " + "丽人坊".
        assertEquals("ID:13800000000 | 丽人坊", ((TextView) host.findViewById(R.id.tv_djm_id)).getText().toString());

        // Message 524289 on the fragment's static handler starts the validity lookup; because the
        // device is marked paid, the text fills in from the reply as one year.
        DjmSetFragment.instance.handler.sendEmptyMessage(524289); // as a work page does on connect
        TextView validity = host.findViewById(R.id.tv_validity);
        String year = "1 " + host.getString(R.string.djm_macro_year);
        // The text is trimmed before it is compared, so padding around "1 " plus the year string
        // does not matter.
        Await.until(() -> validity.getText().toString().trim().equals(year));
    }

    @Test
    public void renewOpensOnlyForARentalDevice() {
        FragmentActivity host = settingsOfALoggedInEmployee();
        PrefsStore.putString("is_renew", "0");
        host.findViewById(R.id.rl_renew).performClick();
        assertEquals(host.getString(R.string.djm_cannot_renewal_now), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity takes the intent off the queue, so null here means the first
        // click started nothing, and the next check sees only the second click.
        assertEquals(null, shadowOf(host).getNextStartedActivity());

        PrefsStore.putString("is_renew", "1");
        host.findViewById(R.id.rl_renew).performClick();
        assertEquals(DjmRenewActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
