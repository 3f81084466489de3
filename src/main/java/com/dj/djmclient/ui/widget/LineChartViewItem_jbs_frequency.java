/*
 * One-line record chart, y axis 0 to 20 unless data runs higher, line in FREQUENCY color.
 */
package com.dj.djmclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LineChartViewItem_jbs_frequency extends RecordLineChartView {

    public LineChartViewItem_jbs_frequency(Context context, AttributeSet attrs) {
        super(context, attrs, 20, FREQUENCY);
    }
}
