/*
 * One-line record chart, y axis 0 to 10 unless data runs higher, line drawn in FREQUENCY color.
 */
package com.dj.djmclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LineChartViewItem_dhl01_3_frequency extends RecordLineChartView {

    public LineChartViewItem_dhl01_3_frequency(Context context, AttributeSet attrs) {
        super(context, attrs, 10, FREQUENCY);
    }
}
