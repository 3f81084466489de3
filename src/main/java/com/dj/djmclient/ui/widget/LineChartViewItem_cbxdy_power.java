/*
 * One-line record chart, y axis 0 to 100 unless data runs higher, line in POWER color.
 */
package com.dj.djmclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LineChartViewItem_cbxdy_power extends RecordLineChartView {

    public LineChartViewItem_cbxdy_power(Context context, AttributeSet attrs) {
        super(context, attrs, 100, POWER);
    }
}
