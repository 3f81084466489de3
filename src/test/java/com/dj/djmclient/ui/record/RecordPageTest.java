/*
 * Uploads records through RecordSyncTest's helpers to a local ApiServer, then opens
 * DjmRecordFragment in a bare FragmentActivity and reads its ListView. Each upload stores the
 * verification pref first, so each record carries its own verification. The first test checks that
 * one record is listed with StrengthRecordAdapter and that its row shows the label plus the code
 * and a duration of 00:10:00. The second shows that typed search text narrows the list and that
 * text matching nothing empties it and shows the empty layout. Lists load asynchronously, so every
 * count is awaited.
 */
package com.dj.djmclient.ui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import adapter.StrengthRecordAdapter;
import app.storage.RecordSyncTest;
import app.util.PrefsStore;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.record.bean.DjmOperationRecord;
import com.dj.djmclient.ui.record.fragment.DjmRecordFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.ApiServer;

/** The records page lists what the work screens uploaded, with the device's adapter. */
@RunWith(RobolectricTestRunner.class)
public class RecordPageTest {
    private ApiServer api;
    /**
     * Set by openPage; getView is used only after that.
     */
    private DjmRecordFragment page;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer();
        System.setProperty("djm.api.base", api.start());
        // Signs in before any upload, since the upload and the listing run as that user.
        RecordSyncTest.signIn("C001", "张敏");
    }

    @After
    public void tearDown() {
        api.stop();
        System.clearProperty("djm.api.base");
    }

    private void upload(String verification) throws Exception {
        // Stored before the record is opened, so the record carries this verification.
        PrefsStore.putString("verification", verification);
        DjmOperationRecord record = RecordSyncTest.openRecord();
        RecordSyncTest.uploadAndFinish(RuntimeEnvironment.getApplication(), api, record);
    }

    private void openPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page = new DjmRecordFragment();
        // commitNow adds the fragment at once, so getView is non-null when the helpers below run.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
    }

    private ListAdapter rows() {
        ListAdapter a = ((android.widget.ListView) page.getView().findViewById(R.id.listView)).getAdapter();
        // A ListView wraps its adapter in a HeaderViewListAdapter when it has headers or footers;
        // unwrapping gives the page's own adapter.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private View emptyLayout() {
        return page.getView().findViewById(R.id.empty_layout);
    }

    @Test
    public void uploadedRecordIsListedWithTheDevicesAdapter() throws Exception {
        upload("JXM42");
        openPage();
        RecordSyncTest.await(() -> rows().getCount() == 1);

        assertTrue(rows() instanceof StrengthRecordAdapter);
        // A null convertView makes the adapter inflate a fresh row, with a FrameLayout as its
        // parent.
        View row = rows().getView(0, null, new FrameLayout(page.getContext()));
        // The row shows the verification label string followed by the code that was uploaded.
        assertEquals(page.getString(R.string.verification) + "JXM42",
                ((TextView) row.findViewById(R.id.tv_verification_chart_record_item)).getText().toString());
        // The duration shown for the record that RecordSyncTest.openRecord made.
        assertEquals("00:10:00", ((TextView) row.findViewById(R.id.tv_time_chart_record_item)).getText().toString());
        assertEquals(View.GONE, emptyLayout().getVisibility());
    }

    @Test
    public void searchWordsFilterTheListAndNoMatchShowsTheEmptyLayout() throws Exception {
        upload("JXA1");
        upload("JXB2");
        openPage();
        RecordSyncTest.await(() -> rows().getCount() == 2);
        EditText search = page.getView().findViewById(R.id.et_search_input);

        search.setText("JXB");
        // JXB keeps JXB2 and drops JXA1.
        RecordSyncTest.await(() -> rows().getCount() == 1);
        assertEquals("JXB2", ((com.dj.djmclient.ui.record.bean.QueryRecordData) rows().getItem(0)).getVerification());

        search.setText("无此记录");
        // Text that matches no record leaves zero rows, and the empty layout becomes visible.
        RecordSyncTest.await(() -> rows().getCount() == 0 && emptyLayout().getVisibility() == View.VISIBLE);
    }
}
