/*
 * One-line record chart, y axis 0 to 10 unless data runs higher, line in POWER color.
 */
package com.dj.djmclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LineChartViewItem_smy_strength extends RecordLineChartView {

    public LineChartViewItem_smy_strength(Context context, AttributeSet attrs) {
        super(context, attrs, 10, POWER);
    }
}
