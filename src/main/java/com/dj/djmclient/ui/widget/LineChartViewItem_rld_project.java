/*
 * One-line record chart, y axis 0 to 5 unless data runs higher, line in MODE color.
 */
package com.dj.djmclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LineChartViewItem_rld_project extends RecordLineChartView {

    public LineChartViewItem_rld_project(Context context, AttributeSet attrs) {
        super(context, attrs, 5, MODE);
    }
}
