/*
 * Builds DjmRankingActivity with no server or stored settings and reads the fifth row through the
 * list adapter, checking its rank, area and score text.
 */
package com.dj.djmclient.ui.choose.ranking;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.choose.ranking.activity.DjmRankingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ranking screen lists its five entries in ranking order. */
@RunWith(RobolectricTestRunner.class)
public class DjmRankingActivityTest {

    @Test
    public void listsFiveEntriesInOrder() {
        DjmRankingActivity activity = Robolectric.buildActivity(DjmRankingActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_data);
        assertEquals(5, list.getAdapter().getCount());
        // Index 4 is the last of the five rows; getView with a fresh FrameLayout parent inflates
        // it without laying out the list.
        View last = list.getAdapter().getView(4, null, new FrameLayout(activity));
        assertEquals("5", ((TextView) last.findViewById(R.id.tv_ranking)).getText().toString());
        assertEquals("上海", ((TextView) last.findViewById(R.id.tv_area)).getText().toString());
        assertEquals("93", ((TextView) last.findViewById(R.id.tv_score)).getText().toString());
    }
}
