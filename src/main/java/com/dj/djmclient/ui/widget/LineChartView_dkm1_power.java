/*
 * One-line record chart, y axis 0 to 100 unless data runs higher, in POWER color; setShowItemData
 * forwards to setData, replacing whatever was shown.
 */
package com.dj.djmclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dj.djmclient.ui.record.bean.Points;

import java.util.List;

public class LineChartView_dkm1_power extends RecordLineChartView {

    public LineChartView_dkm1_power(Context context, AttributeSet attrs) {
        super(context, attrs, 100, POWER);
    }

    public void setShowItemData(List<Points> data) {
        setData(data);
    }
}
