/*
 * One-line record chart, y axis 0 to 5 unless data runs higher, line in FREQUENCY color.
 */
package com.dj.djmclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LineChartViewItem_smy_frequency extends RecordLineChartView {

    public LineChartViewItem_smy_frequency(Context context, AttributeSet attrs) {
        super(context, attrs, 5, FREQUENCY);
    }
}
