/*
 * Two-line record chart with y axis 0 to 10 unless data runs higher: setChartData draws the first
 * list in POWER color and the second in FREQUENCY color, replacing both at once.
 */
package com.dj.djmclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dj.djmclient.ui.record.bean.Points;

import java.util.List;

public class LineChartView_dzzj extends RecordLineChartView {

    public LineChartView_dzzj(Context context, AttributeSet attrs) {
        super(context, attrs, 10, POWER, FREQUENCY);
    }

    /** 强度与档位两条曲线 */
    public void setChartData(List<Points> strength, List<Points> stall) {
        setSeries(strength, stall);
    }
}
