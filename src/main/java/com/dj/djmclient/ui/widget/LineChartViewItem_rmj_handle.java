/*
 * One-line record chart, y axis 0 to 3 unless data runs higher, line in MODE color.
 */
package com.dj.djmclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LineChartViewItem_rmj_handle extends RecordLineChartView {

    public LineChartViewItem_rmj_handle(Context context, AttributeSet attrs) {
        super(context, attrs, 3, MODE);
    }
}
