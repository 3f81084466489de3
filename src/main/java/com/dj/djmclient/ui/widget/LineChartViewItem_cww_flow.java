/*
 * One-line record chart, y axis 0 to 4 unless data runs higher, line in PRESSURE color.
 */
package com.dj.djmclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LineChartViewItem_cww_flow extends RecordLineChartView {

    public LineChartViewItem_cww_flow(Context context, AttributeSet attrs) {
        super(context, attrs, 4, PRESSURE);
    }
}
