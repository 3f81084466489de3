/*
 * Checks that MessageToast maps negative request codes to their error strings through both show
 * and showErrorCode, while a string resource id passed to show is displayed as that string.
 */
package net;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dj.djmclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A request's negative error code and a string id each toast their own text. */
@RunWith(RobolectricTestRunner.class)
public class MessageToastTest {

    @Test
    public void negativeCodesShowTheirErrorAndIdsTheirString() {
        Context context = RuntimeEnvironment.getApplication();
        // Each assertion reads only the latest toast, so every call is checked right after it is
        // made.
        MessageToast.show(context, -2);
        assertEquals(context.getString(R.string.msg_error_time_out), ShadowToast.getTextOfLatestToast());
        MessageToast.showErrorCode(context, -5);
        assertEquals(context.getString(R.string.msg_error_data_parse), ShadowToast.getTextOfLatestToast());
        MessageToast.show(context, R.string.app_name);
        assertEquals(context.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
    }
}
