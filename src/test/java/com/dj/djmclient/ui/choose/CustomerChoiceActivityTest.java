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

/** The customer list: the shop's customers from the server, searched by name; a pick is stored for the records. */
@RunWith(RobolectricTestRunner.class)
public class CustomerChoiceActivityTest {

    private ApiServer api;

    @Before
    public void startApi() throws Exception {
        api = new ApiServer();
        System.setProperty("djm.api.base", api.start());
        PrefsStore.putString("djm_uniquenumber", "501");
        // the map SDK is initialised at login, before this screen
        SDKInitializer.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopApi() {
        api.stop();
        System.clearProperty("djm.api.base");
    }

    @Test
    public void searchAndPickACustomer() throws Exception {
        CustomerChoiceActivity activity = Robolectric.buildActivity(CustomerChoiceActivity.class).setup().get();
        CustomerListAdapter adapter = adapter(activity);
        waitForRows(adapter, 10);
        assertEquals("first page of ten", 10, adapter.getCount());

        EditText search = activity.findViewById(R.id.et_search);
        search.setText("李娜");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRows(adapter, 1);
        assertEquals(1, adapter.getCount());

        View row = adapter.getView(0, null, new FrameLayout(activity));
        row.findViewById(R.id.item_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceChooseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("C002", PrefsStore.getString2("client_id"));
        assertEquals("李娜", PrefsStore.getString2("client_name"));
    }

    private static CustomerListAdapter adapter(CustomerChoiceActivity activity) {
        ListAdapter a = ((DjmXListView) activity.findViewById(R.id.lv_client)).getAdapter();
        while (!(a instanceof CustomerListAdapter)) {
            a = ((android.widget.WrapperListAdapter) a).getWrappedAdapter();
        }
        return (CustomerListAdapter) a;
    }

    private static void waitForRows(CustomerListAdapter adapter, int rows) throws InterruptedException {
        for (int i = 0; i < 400 && adapter.getCount() != rows; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
