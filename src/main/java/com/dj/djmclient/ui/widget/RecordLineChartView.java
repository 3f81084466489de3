/*
 * Keeps a list of point lists and rescales them on every draw, so nothing is cached between data
 * changes. setData and setSeries replace all lines at once and request a redraw. onDraw first
 * finds the axis maxima over all lines, then draws the axes with "0", top and end labels, then
 * joins each line's points in list order. Points are not sorted, so a line is drawn in the order
 * it was given.
 */
package com.dj.djmclient.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dj.djmclient.ui.record.bean.Points;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 记录曲线图：在坐标轴上把每条曲线的点连成线。x 为已工作秒数，y 从 0 到本图的量程（数据更大时随数据放大）。
 * 各 LineChartView* 类只给出自己的量程与颜色。
 */
public class RecordLineChartView extends View {

    protected static final int POWER = 0xFFE53935;
    protected static final int TEMPERATURE = 0xFFFB8C00;
    protected static final int FREQUENCY = 0xFF1E88E5;
    protected static final int MODE = 0xFF43A047;
    protected static final int PRESSURE = 0xFF8E24AA;

    private final float yRange;
    /**
     * Color i draws line i; lines past the end of the array reuse the last color.
     */
    private final int[] colors;
    /**
     * Entries may be null; they are skipped both when finding the maxima and when drawing.
     */
    private List<List<Points>> series = new ArrayList<>();
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public RecordLineChartView(Context context, AttributeSet attrs, float yRange, int... colors) {
        super(context, attrs);
        this.yRange = yRange;
        this.colors = colors;
        // Stroke widths and text size scale with display density so they keep the same physical
        // size across screens.
        float density = context.getResources().getDisplayMetrics().density;
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(density);
        axisPaint.setTextSize(10 * density);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
    }

    /** 一条曲线；null 为空图 */
    public void setData(List<Points> data) {
        setSeries(data);
    }

    public List<Points> getData() {
        // After setData(null) the series holds one null entry, so this also returns null.
        return series.isEmpty() ? null : series.get(0);
    }

    @SafeVarargs
    protected final void setSeries(List<Points>... lines) {
        // Arrays.asList wraps the varargs array in a fixed-size list, so lines cannot be added to
        // it later.
        series = Arrays.asList(lines);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // maxX starts at 1 so an empty chart or points all at x 0 never divide by zero; e.g.
        // yRange 100 with a point at y 140 makes the top label 140.
        float maxX = 1, maxY = yRange;
        for (List<Points> line : series) {
            if (line == null) continue;
            for (Points p : line) {
                maxX = Math.max(maxX, p.getX());
                maxY = Math.max(maxY, p.getY());
            }
        }
        // The left margin is three text heights wide for the y labels, and the bottom leaves one
        // and a half for the x label.
        float left = axisPaint.getTextSize() * 3, bottom = getHeight() - axisPaint.getTextSize() * 1.5f;
        float width = getWidth() - left - axisPaint.getTextSize(), height = bottom - axisPaint.getTextSize();
        canvas.drawLine(left, bottom, left + width, bottom, axisPaint);
        canvas.drawLine(left, bottom, left, bottom - height, axisPaint);
        canvas.drawText("0", left - axisPaint.measureText("0") - 4, bottom, axisPaint);
        String top = String.valueOf((int) maxY);
        canvas.drawText(top, left - axisPaint.measureText(top) - 4, bottom - height + axisPaint.getTextSize(), axisPaint);
        String end = (int) maxX + "s";
        canvas.drawText(end, left + width - axisPaint.measureText(end), getHeight(), axisPaint);
        for (int i = 0; i < series.size(); i++) {
            List<Points> line = series.get(i);
            // Empty lines are skipped because a path needs a first point to move to.
            if (line == null || line.isEmpty()) continue;
            path.reset();
            for (int j = 0; j < line.size(); j++) {
                // E.g. with width 300 and maxX 60, a point at x 30 lands 150 pixels right of the
                // axis; y is subtracted because screen y grows downward.
                float x = left + width * line.get(j).getX() / maxX;
                float y = bottom - height * line.get(j).getY() / maxY;
                if (j == 0) path.moveTo(x, y); else path.lineTo(x, y);
            }
            linePaint.setColor(colors[Math.min(i, colors.length - 1)]);
            canvas.drawPath(path, linePaint);
        }
    }
}
