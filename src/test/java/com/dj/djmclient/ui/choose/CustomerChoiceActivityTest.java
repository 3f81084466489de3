/*
 * Drives CustomerChoiceActivity against a local ApiServer, whose base URL reaches the app through
 * the djm.api.base property set before each test and cleared after it. Each test builds the
 * activity, then polls the list's adapter with waitForRows, which sleeps and drains the main
 * looper so that server replies posted to the UI thread are applied. The first test searches by
 * name. The second goes through NewCustomerActivity, hands its result back, loads the next page
 * through the footer and taps the new row.
 */
package com.dj.djmclient.ui.choose;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.choose.adapter.CustomerListAdapter;
import com.dj.djmclient.ui.test.widget.DjmXListView;

import app.util.PrefsStore;
import com.baidu.mapapi.SDKInitializer;
import org.robolectric.RuntimeEnvironment;
import host.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The customer list: the shop's customers from the server, paged and searched by name; a new customer is added; a pick is stored for the records. */
@RunWith(RobolectricTestRunner.class)
public class CustomerChoiceActivityTest {

    private ApiServer api;

    @Before
    public void startApi() throws Exception {
        api = new ApiServer();
        // start() returns the server's base URL; it is set as the property before any activity is
        // built, so the activity's requests go to this server.
        System.setProperty("djm.api.base", api.start());
        // Stored before setup so it is already in PrefsStore when the activity starts.
        PrefsStore.putString("djm_uniquenumber", "501");
        // the map SDK is initialised at login, before this screen
        SDKInitializer.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopApi() {
        // Stopping the server and clearing the property keeps later tests in the same JVM from
        // reaching a stopped server.
        api.stop();
        System.clearProperty("djm.api.base");
    }

    @Test
    public void searchFindsACustomerByName() throws Exception {
        CustomerChoiceActivity activity = Robolectric.buildActivity(CustomerChoiceActivity.class).setup().get();
        CustomerListAdapter adapter = adapter(activity);
        // The first page arrives asynchronously; waitForRows returns once the adapter has exactly
        // 10 rows or after about 20 s (400 × 50 ms), so a timeout is reported by the assert below.
        waitForRows(adapter, 10);
        assertEquals("first page of ten", 10, adapter.getCount());

        EditText search = activity.findViewById(R.id.et_search);
        search.setText("李娜");
        // Calling onEditorAction with IME_ACTION_SEARCH fires the field's editor-action listener,
        // as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRows(adapter, 1);
        assertEquals(1, adapter.getCount());
        assertEquals("C002", adapter.getCustomers().get(0).getClientid());
    }

    @Test
    public void aCustomerAddedOnTheNewCustomerScreenIsListedAndPicked() throws Exception {
        CustomerChoiceActivity activity = Robolectric.buildActivity(CustomerChoiceActivity.class).setup().get();
        CustomerListAdapter adapter = adapter(activity);
        waitForRows(adapter, 10);

        // Starts NewCustomerActivity for a result; the shadow records the intent instead of
        // launching it.
        activity.addCustomer(null);
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        NewCustomerActivity form = Robolectric.buildActivity(NewCustomerActivity.class, add.intent).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText("赵雪");
        form.onConfirm(null);
        // The save reaches the server off the main thread; poll up to 400 × 50 ms until the form
        // finishes itself.
        for (int i = 0; i < 400 && !form.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Hands the form's result code back to the list screen with no data intent, as
        // onActivityResult would; the wait for 10 rows that follows lets any reload settle.
        shadowOf(activity).receiveResult(add.intent, shadowOf(form).getResultCode(), null);
        waitForRows(adapter, 10);

        DjmXListView list = activity.findViewById(R.id.lv_client);
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // the footer loads the next page
        // Thirteen rows: ten from the first page plus three from the second, with the added
        // customer last, at index 12.
        waitForRows(adapter, 13);
        assertEquals(13, adapter.getCount());
        View row = adapter.getView(12, null, new FrameLayout(activity));
        assertEquals("赵雪", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.item_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceChooseActivity.class.getName(), next.getComponent().getClassName());
        // The tap stored the picked customer's id and name in PrefsStore; C014 is the id the
        // server holds for the new customer.
        assertEquals("C014", PrefsStore.getString2("client_id"));
        assertEquals("赵雪", PrefsStore.getString2("client_name"));
    }

    /**
     * DjmXListView may wrap the adapter, so follow WrapperListAdapter until a CustomerListAdapter
     * is reached; a non-wrapper of another type would throw ClassCastException.
     */
    private static CustomerListAdapter adapter(CustomerChoiceActivity activity) {
        ListAdapter a = ((DjmXListView) activity.findViewById(R.id.lv_client)).getAdapter();
        while (!(a instanceof CustomerListAdapter)) {
            a = ((android.widget.WrapperListAdapter) a).getWrappedAdapter();
        }
        return (CustomerListAdapter) a;
    }

    /**
     * Polls until the adapter holds exactly `rows` rows, sleeping 50 ms and running the main
     * looper's pending tasks on each pass; it gives up silently after 400 passes and leaves the
     * caller's assert to report the failure.
     */
    private static void waitForRows(CustomerListAdapter adapter, int rows) throws InterruptedException {
        for (int i = 0; i < 400 && adapter.getCount() != rows; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
