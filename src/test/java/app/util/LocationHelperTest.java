/*
 * Starts ApiServer, points the app at it through the "djm.api.base" system property, grants fine
 * location and feeds a GPS location through the shadow LocationManager. It stores a device id and
 * code in PrefsStore and calls LocationHelper.startLocation, then polls the server's first device
 * entry until it has an address. Finally it checks that entry's address, coordinates, code and
 * androidVersion field.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.JsonObject;

import host.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Where the device stands is sent to the server (newBindDevice), which binds the device there. */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    private ApiServer api;

    @Before
    public void startApi() throws Exception {
        api = new ApiServer();
        // api.start() returns the base the app's requests go to, so the property must be set
        // before any code that reads it runs.
        System.setProperty("djm.api.base", api.start());
    }

    @After
    public void stopApi() {
        api.stop();
        // Clearing the property keeps a later test in the same JVM from reaching a stopped server.
        System.clearProperty("djm.api.base");
    }

    @Test
    public void theDevicesLocationIsBoundOnTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // The code "L1" stored here is what the final assertion expects in the device entry's code
        // field.
        PrefsStore.putString("device_id", "001122334455");
        PrefsStore.putString("device_code", "L1");

        LocationHelper.startLocation(app);
        // The loop polls this one JsonObject. The test therefore passes only if the server fills
        // in the first device entry in place.
        JsonObject device = api.data.getAsJsonArray("devices").get(0).getAsJsonObject();
        // Up to 400 rounds of 50 ms, about 20 seconds in all. Each round runs the main looper's
        // pending tasks, so location and HTTP callbacks posted there get to run.
        for (int i = 0; i < 400 && !device.has("address"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("上海", device.get("address").getAsString());
        assertEquals("31.23", device.get("latitude").getAsString());
        assertEquals("121.47", device.get("longitude").getAsString());
        assertEquals("L1", device.get("code").getAsString());
        // The presence of androidVersion is taken as proof that the bind request finished, after
        // which locating stops.
        assertTrue("a bound device stops locating", device.has("androidVersion"));
    }
}
