/*
 * One-line record chart, y axis 0 to 100 unless data runs higher, line in PRESSURE color.
 */
package com.dj.djmclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LineChartViewItem_k23_vacuum extends RecordLineChartView {

    public LineChartViewItem_k23_vacuum(Context context, AttributeSet attrs) {
        super(context, attrs, 100, PRESSURE);
    }
}
