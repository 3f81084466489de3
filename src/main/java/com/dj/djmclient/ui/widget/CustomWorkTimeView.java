/*
 * Draws a light grey full ring and, on top of it, a blue arc from twelve o'clock whose sweep is
 * the remaining share of the total, with the remaining value, formatted by DateFormatter.formatMs,
 * at the center. setTimer stores both numbers and requests a redraw; update only forwards to it.
 */
package com.dj.djmclient.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util.DateFormatter;

/**
 * A ring that empties as the work time runs down, with the time left (mm:ss) in its middle.
 */
public class CustomWorkTimeView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int remaining;
    /**
     * Starts at 1 and setTimer clamps it to at least 1, so the sweep division never divides by
     * zero.
     */
    private int total = 1;

    public CustomWorkTimeView(Context context) {
        this(context, null);
    }

    public CustomWorkTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(12);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTimer(int remaining, int total) {
        this.remaining = remaining;
        this.total = Math.max(total, 1);
        invalidate();
    }

    public void update(int remaining, int initial) {
        setTimer(remaining, initial);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Takes off the 12-pixel stroke width and insets by 6 so the stroke stays inside the view;
        // e.g. a 200x150 view gets a 138-pixel square at (6,6).
        float size = Math.min(getWidth(), getHeight()) - 12;
        oval.set(6, 6, 6 + size, 6 + size);
        ringPaint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.rgb(0x2E, 0x7D, 0xD1));
        // A negative remaining is drawn as 0; e.g. remaining 30 of total 120 sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * Math.max(remaining, 0) / total, false, ringPaint);
        textPaint.setTextSize(size / 5);
        // The baseline moves down by size/15 so the text sits close to the vertical center.
        canvas.drawText(DateFormatter.formatMs(Math.max(remaining, 0)), oval.centerX(), oval.centerY() + size / 15, textPaint);
    }
}
