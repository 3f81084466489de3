/*
 * One-line record chart, y axis 0 to 4 unless data runs higher, line in MODE color.
 */
package com.dj.djmclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LineChartViewItem_k66_gear extends RecordLineChartView {

    public LineChartViewItem_k66_gear(Context context, AttributeSet attrs) {
        super(context, attrs, 4, MODE);
    }
}
