/*
 * One-line record chart, y axis 0 to 9 unless data runs higher, line in MODE color.
 */
package com.dj.djmclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LineChartViewItem_jbs_mode extends RecordLineChartView {

    public LineChartViewItem_jbs_mode(Context context, AttributeSet attrs) {
        super(context, attrs, 9, MODE);
    }
}
