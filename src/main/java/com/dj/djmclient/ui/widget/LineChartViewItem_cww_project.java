/*
 * One-line record chart, y axis 0 to 2 unless data runs higher, line in MODE color.
 */
package com.dj.djmclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LineChartViewItem_cww_project extends RecordLineChartView {

    public LineChartViewItem_cww_project(Context context, AttributeSet attrs) {
        super(context, attrs, 2, MODE);
    }
}
