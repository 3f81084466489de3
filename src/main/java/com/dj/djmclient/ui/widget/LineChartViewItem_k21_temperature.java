/*
 * One-line record chart, y axis 0 to 50 unless data runs higher, line drawn in TEMPERATURE color.
 */
package com.dj.djmclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LineChartViewItem_k21_temperature extends RecordLineChartView {

    public LineChartViewItem_k21_temperature(Context context, AttributeSet attrs) {
        super(context, attrs, 50, TEMPERATURE);
    }
}
