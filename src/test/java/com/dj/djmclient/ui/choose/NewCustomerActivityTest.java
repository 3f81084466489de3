/*
 * Exercises NewCustomerActivity against ApiServer, whose data JSON holds the customers array that
 * a save appends to. The test confirms with no name and checks that nothing was added, then fills
 * in the name and phone, runs takePhoto and confirms again, polling until the activity finishes.
 * takePhoto walks the photo sheet, TakePhotoActivity and a supplied camera result, then waits for
 * the upload to set the image URL on customerRequest.
 */
package com.dj.djmclient.ui.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import com.dj.djmclient.R;
import com.dj.djmclient.takephoto.TakePhotoActivity;
import com.google.gson.JsonObject;

import app.util.PrefsStore;
import host.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

/** Adding a customer: the name is required, a photo is taken and uploaded, the customer is saved on the server and the screen returns 200. */
@RunWith(RobolectricTestRunner.class)
public class NewCustomerActivityTest {

    private ApiServer api;

    @Before
    public void startApi() throws Exception {
        api = new ApiServer();
        System.setProperty("djm.api.base", api.start());
        PrefsStore.putString("djm_uniquenumber", "501");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopApi() {
        api.stop();
        System.clearProperty("djm.api.base");
    }

    @Test
    public void confirmedCustomerIsSavedAndReturned() throws Exception {
        ActivityController<NewCustomerActivity> controller = Robolectric.buildActivity(NewCustomerActivity.class).setup();
        NewCustomerActivity activity = controller.get();
        // Counting first means the new customer is found at index `before`, past the customers the
        // server already holds.
        int before = api.data.getAsJsonArray("customers").size();

        activity.onConfirm(null);
        // Drains the main looper once; the unchanged count below then shows that the empty name
        // sent nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no name: nothing is sent", before, api.data.getAsJsonArray("customers").size());

        ((EditText) activity.findViewById(R.id.et_name)).setText("赵雪");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000009");
        String photo = takePhoto(activity);
        // The photo URL begins with this server's base URL, so the upload went here; the URL
        // itself is the failure message.
        assertTrue(photo, photo.startsWith(api.baseUrl()));
        activity.onConfirm(null);
        // Saving is asynchronous; poll up to 400 × 50 ms until the activity finishes itself after
        // the server answers.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(200, shadowOf(activity).getResultCode());
        JsonObject saved = api.data.getAsJsonArray("customers").get(before).getAsJsonObject();
        assertEquals("赵雪", saved.get("clientname").getAsString());
        assertEquals("13900000009", saved.get("phone").getAsString());
        // S01 is not typed on the form, so the save filled it in.
        assertEquals("S01", saved.get("shopId").getAsString());
        assertEquals(photo, saved.get("clientImg").getAsString());
    }

    /** The photo sheet's camera item, the camera's picture through TakePhotoActivity, then the upload. */
    private static String takePhoto(NewCustomerActivity activity) throws Exception {
        activity.onChangeImage(null);
        shadowOf(Looper.getMainLooper()).idle();
        // tv_camera is the camera item in the photo sheet dialog just shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        ShadowActivity.IntentForResult take = shadowOf(activity).getNextStartedActivityForResult();
        TakePhotoActivity camera = Robolectric.buildActivity(TakePhotoActivity.class, take.intent).setup().get();
        // TakePhotoActivity starts the camera for a result itself; that request is answered below
        // with a prepared result.
        Intent shot = shadowOf(camera).getNextStartedActivityForResult().intent;
        // An 8×8 bitmap is returned under the "data" extra, the key a camera thumbnail result
        // uses.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(camera).receiveResult(shot, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // Forwards TakePhotoActivity's result code and intent to the form, which then uploads the
        // picture.
        shadowOf(activity).receiveResult(take.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The upload runs off the main thread; poll until the request carries an image URL, or
        // return null after 400 polls.
        for (int i = 0; i < 400 && activity.customerRequest.getClientImg() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity.customerRequest.getClientImg();
    }
}
