/*
 * Builds a RenewRecordAdapter over two RenewRecord rows, inflates each row through getView with a
 * fresh FrameLayout parent, and reads the row's TextViews by raw resource id. The first record
 * covers the by-count case, which shows way, amount, text colour and a detail line. The second
 * record has type "9", and the adapter leaves its way and detail texts empty.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dj.djmclient.ui.setting.bean.RenewRecord;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A renew record row: its way, amount and the detail text of a paid-by-count renewal. */
@RunWith(RobolectricTestRunner.class)
public class RenewRecordAdapterTest {

    @Test
    public void countRenewalShowsUsedAndRemainingTimes() {
        Context context = RuntimeEnvironment.getApplication();
        // The 7 in the expected detail text is none of byCount's arguments, so the adapter derives
        // it: 10 minus 3 gives 7.
        RenewRecord byCount = new RenewRecord(null, "1", "99", "0", "1", "10", "3", null, null);
        RenewRecord unknown = new RenewRecord(null, "9", "5", "7", "9", "1", "1", null, null);
        RenewRecordAdapter adapter = new RenewRecordAdapter(context, Arrays.asList(byCount, unknown));

        View row = adapter.getView(0, null, new FrameLayout(context));
        // 2131820961 in the detail line is string renew_type_times, as ResourcePinsTest pins. The
        // other raw ids depend on the same pinning, so a shifted id breaks these assertions.
        assertEquals(context.getString(2131820977), text(row, 2131297469));
        assertEquals("$99", text(row, 2131297467));
        assertEquals(context.getString(2131820961) + " 10 " + context.getString(2131820975) + "7"
                + context.getString(2131820974) + "3" + context.getString(2131820973), text(row, 2131297468));
        assertEquals(context.getColor(2131099698), ((TextView) row.findViewById(2131297469)).getCurrentTextColor());

        View other = adapter.getView(1, null, new FrameLayout(context));
        // An unrecognised type must leave both views empty rather than keep text from another row.
        assertEquals("", text(other, 2131297469));
        assertEquals("", text(other, 2131297468));
    }

    /**
     * Reads one TextView of a row by id. It throws ClassCastException if the id names a view that
     * is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
