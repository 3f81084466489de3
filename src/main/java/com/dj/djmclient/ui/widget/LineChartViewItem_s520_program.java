/*
 * One-line record chart, y axis 0 to 10 unless data runs higher, line in MODE color.
 */
package com.dj.djmclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LineChartViewItem_s520_program extends RecordLineChartView {

    public LineChartViewItem_s520_program(Context context, AttributeSet attrs) {
        super(context, attrs, 10, MODE);
    }
}
