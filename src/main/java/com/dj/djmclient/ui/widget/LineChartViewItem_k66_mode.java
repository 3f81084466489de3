/*
 * One-line record chart, y axis 0 to 3 unless data runs higher, line in MODE color.
 */
package com.dj.djmclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LineChartViewItem_k66_mode extends RecordLineChartView {

    public LineChartViewItem_k66_mode(Context context, AttributeSet attrs) {
        super(context, attrs, 3, MODE);
    }
}
