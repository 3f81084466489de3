/*
 * Checks two list screens of the K6 module, the acupoint inquiry and the city picker, reading rows
 * as SortModel items through row. The inquiry test checks the count and the order by sort letter,
 * drives the side bar with a touch on its last letter, filters by name, and returns a point
 * through the photo dialog. The city test filters to one city, taps it, and checks the result
 * intent and the longitude stored in preferences.
 */
package com.dj.djmclient.ui.dzzjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import app.talrato.TalratoEntry;

import com.baidu.mapapi.model.CityTable;
import com.dj.djmclient.R;
import com.dj.djmclient.ui.dzzjy.activity.DjmDzjjyAreaActivity;
import com.dj.djmclient.ui.dzzjy.activity.DjmDzjjyTalratoInquiryActivity;
import com.dj.djmclient.ui.dzzjy.widget.DjmDzjjyClearEditText;
import com.dj.djmclient.ui.dzzjy.widget.DjmDzjjySideBar;

import common.SortAdapter;
import common.SortModel;
import photo.PhotoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The K6 acupoint inquiry and city picker screens. */
@RunWith(RobolectricTestRunner.class)
public class K6PickerTest {

    /**
     * Casts whatever the adapter holds at i; both screens' adapters hold SortModel rows.
     */
    private static SortModel row(ListView list, int i) {
        return (SortModel) list.getAdapter().getItem(i);
    }

    @Test
    public void inquiryListIsSortedByPinyinTheSideLetterJumpsAndAChosenPointComesBack() {
        ActivityController<DjmDzjjyTalratoInquiryActivity> c = Robolectric.buildActivity(DjmDzjjyTalratoInquiryActivity.class).setup();
        Activity activity = c.get();
        ListView list = activity.findViewById(R.id.sortListView);
        int n = list.getAdapter().getCount();
        // 66 rows before any filter.
        assertEquals(66, n);
        // Each sort letter must be no greater than the next, so equal letters may repeat.
        for (int i = 1; i < n; i++) {
            assertTrue(row(list, i - 1).getSortLetters().compareTo(row(list, i).getSortLetters()) <= 0);
        }

        DjmDzjjySideBar bar = activity.findViewById(R.id.sideBar);
        String[] letters = DjmDzjjyTalratoInquiryActivity.sideLetters;
        int z = letters.length - 1;
        // The bar is laid out at 10 px per letter, so a touch at z * 10 + 5 falls mid-band of the
        // last letter; index 3, for example, would be y = 35.
        bar.layout(0, 0, 30, letters.length * 10);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, z * 10 + 5, 0));
        // The touch must select the first row sorted under Z; the next check proves no row just
        // above it is also Z.
        int first = list.getSelectedItemPosition();
        assertEquals("Z", row(list, first).getSortLetters());
        assertTrue(first == 0 || !row(list, first - 1).getSortLetters().equals("Z"));

        DjmDzjjyClearEditText filter = activity.findViewById(R.id.clearEditText);
        String name = row(list, 0).getName();
        // Filtering by the first row's name must keep that row first and shrink the list below 66.
        filter.setText(name);
        assertEquals(name, row(list, 0).getName());
        assertTrue(list.getAdapter().getCount() < n);

        TalratoEntry entry = row(list, 0).getAupointPhoto();
        // A fresh view for row 0 is clicked, and the positive button of PhotoHelper.dialog
        // confirms the choice.
        list.getAdapter().getView(0, null, list).performClick();
        PhotoHelper.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The entry is compared by name, not by identity, after it comes back through the
        // serializable extra codedContent.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(entry.getTalrato_name(),
                ((TalratoEntry) shadowOf(activity).getResultIntent().getSerializableExtra("codedContent")).getTalrato_name());
    }

    @Test
    public void cityPickerStoresTheLongitudeOfTheTappedCity() {
        Activity activity = Robolectric.buildActivity(DjmDzjjyAreaActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.areaSortListView);
        // A filtered list: the tapped row's position is not its place among all cities.
        ((DjmDzjjyClearEditText) activity.findViewById(R.id.areaClearEditText)).setText("郑州");
        String city = row(list, 0).getName();
        assertEquals("郑州", city);
        ((SortAdapter) list.getAdapter()).getView(0, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // This picker's result code is 1, not RESULT_OK.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(city, shadowOf(activity).getResultIntent().getStringExtra("area"));
        String stored = activity.getSharedPreferences("main", Context.MODE_PRIVATE).getString("longitude", null);
        // The longitude is stored as text, then parsed and compared with CityTable's figure within
        // 1e-9.
        assertEquals(CityTable.find(city).longitude, Double.parseDouble(stored), 1e-9);
    }
}
