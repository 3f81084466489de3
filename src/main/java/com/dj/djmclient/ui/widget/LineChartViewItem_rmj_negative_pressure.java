/*
 * One-line record chart, y axis 0 to 100 unless data runs higher, line drawn in PRESSURE color.
 */
package com.dj.djmclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LineChartViewItem_rmj_negative_pressure extends RecordLineChartView {

    public LineChartViewItem_rmj_negative_pressure(Context context, AttributeSet attrs) {
        super(context, attrs, 100, PRESSURE);
    }
}
