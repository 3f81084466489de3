/*
 * Robolectric checks of three record-list adapters, each given QueryRecordData rows and asked for
 * a row view through getView. The gear/mode adapter must show the verification, mode name and
 * vacuum percentage on the front, turn its two JSON point lists into two charts, and flip to its
 * back face. The strength adapter must flip both ways. The K6 adapter must drop a row with no
 * record and rebind a recycled view to the new row's chart data. Each flip click is followed by
 * ShadowLooper.idleMainLooper, so that posted work runs before visibility is checked.
 */
package adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.record.bean.QueryRecordData;
import com.dj.djmclient.ui.widget.LineChartView_dzzj;
import com.dj.djmclient.ui.widget.LineChartViewItem_k66_gear;
import com.dj.djmclient.ui.widget.LineChartViewItem_k66_mode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A K66 record row: its fields on the front, its JSON curves in the charts, the flip to the back. */
@RunWith(RobolectricTestRunner.class)
public class RecordAdapterTest {

    @Test
    public void gearModeRowBindsCurvesAndFlipsToCharts() {
        Context context = RuntimeEnvironment.getApplication();
        QueryRecordData row = new QueryRecordData();
        row.setVerification("JXM42");
        // Project "2" must come out as the mode-name text asserted below, not as the digit.
        row.setProject("2");
        row.setLevel("3");
        row.setVacuo("40");
        row.setTime("65");
        // The three-point mode string feeds the gear chart, and the one-point program string feeds
        // the mode chart. So the gear chart expects 3 entries, its entry at index 2 has y 4, and
        // the mode chart expects 1 entry.
        row.setMode("[{\"x\":0,\"y\":1},{\"x\":5,\"y\":2},{\"x\":9,\"y\":4}]");
        row.setProgram("[{\"x\":0,\"y\":3}]");
        // With a null convertView the adapter must build a new row, laid out under a throwaway
        // FrameLayout parent.
        View view = new GearModeRecordAdapter(context, Collections.singletonList(row)).getView(0, null, new FrameLayout(context));

        // The label is the string resource followed directly by the code, with no separator
        // between them.
        assertEquals(context.getString(R.string.verification) + "JXM42", text(view, R.id.tv_record_verification));
        assertEquals("模式二", text(view, R.id.tv_record_mode_name));
        assertEquals("40%", text(view, R.id.tv_record_vacuo));
        LineChartViewItem_k66_gear gear = view.findViewById(R.id.lc_k66_gear);
        assertEquals(3, gear.getData().size());
        assertEquals(4f, gear.getData().get(2).getY(), 0f);
        assertEquals(1, ((LineChartViewItem_k66_mode) view.findViewById(R.id.lc_k66_mode)).getData().size());

        // Idling the main looper lets anything the click posted run before the two faces are
        // checked.
        view.findViewById(R.id.iv_record_flip_front).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_record_back).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.rl_record_front).getVisibility());
    }

    /** An L1 row turns to its back face from the flip icon, and back again. */
    @Test
    public void strengthRowFlipsBothWays() {
        Context context = RuntimeEnvironment.getApplication();
        QueryRecordData row = new QueryRecordData();
        row.setPowerrecord("[{\"x\":0,\"y\":2}]");
        View view = new StrengthRecordAdapter(context, Collections.singletonList(row)).getView(0, null, new FrameLayout(context));

        // The left icon turns the row to its back, and the right icon turns it back to the front;
        // the looper is idled after each click.
        view.findViewById(R.id.iv_flipButtonLeft_chart_record_item).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, view.findViewById(R.id.relt_backPanel_chart_record_item).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.relt_frontPanel_chart_record_item).getVisibility());
        view.findViewById(R.id.iv_flipButtonRight_chart_record_item).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, view.findViewById(R.id.relt_frontPanel_chart_record_item).getVisibility());
    }

    /** K6 rows: records without data are dropped, and each bound row charts its own channel 1. */
    @Test
    public void k6RowsKeepTheirDataAndChartTheirOwnFirstChannel() {
        Context context = RuntimeEnvironment.getApplication();
        QueryRecordData empty = new QueryRecordData();
        QueryRecordData first = k6Row("[{\"x\":0,\"y\":2},{\"x\":1,\"y\":3}]");
        QueryRecordData second = k6Row("[{\"x\":0,\"y\":5}]");
        // The list holds three rows, but the first has no record string. The adapter must report 2
        // and map positions 0 and 1 to the very same objects, as assertSame checks.
        List<QueryRecordData> rows = new ArrayList<>(Arrays.asList(empty, first, second));
        DzzjRecordAdapter adapter = new DzzjRecordAdapter(context, rows);
        assertEquals(2, adapter.getCount());
        assertSame(first, adapter.getItem(0));
        assertSame(second, adapter.getItem(1));

        View view = adapter.getView(0, null, new FrameLayout(context));
        LineChartView_dzzj chart = view.findViewById(R.id.chart);
        assertEquals(2, chart.getData().size());
        // The view from position 0 is passed back as convertView for position 1. The chart object
        // already held must now show the second row's single point with y 5, so its data is
        // replaced rather than appended to or left as before.
        adapter.getView(1, view, new FrameLayout(context)); // the row view is recycled
        assertEquals(1, chart.getData().size());
        assertEquals(5f, chart.getData().get(0).getY(), 0f);
    }

    /**
     * Builds a K6 row whose record JSON has project 1, channel list [1] and one item. That item's
     * list_strength is the given point array and its list_stall is empty, so the chart's points
     * can only come from list_strength.
     */
    private static QueryRecordData k6Row(String strength) {
        QueryRecordData row = new QueryRecordData();
        row.setRecord("{\"project\":1,\"list_channel\":[1],\"dzjjRecordItemList\":[{\"list_strength\":"
                + strength + ",\"list_stall\":[]}]}");
        return row;
    }

    /**
     * Casts the found view to TextView; an id bound to another view type throws
     * ClassCastException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
