/*
 * One-line record chart, y axis 0 to 50 unless data runs higher, line in MODE color.
 */
package com.dj.djmclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LineChartViewItem_z1_record extends RecordLineChartView {

    public LineChartViewItem_z1_record(Context context, AttributeSet attrs) {
        super(context, attrs, 50, MODE);
    }
}
