/*
 * Draws a scan overlay whose square window is recomputed on every draw from the current view size,
 * so no size hook is needed. The mask is four rectangles around the window, followed by the green
 * outline and the centered tip text.
 */
package com.dj.djmclient.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描框: 半透明遮罩中间留出方形取景框, 框下显示提示文字.
 */
public class AutoScannerView extends View {

    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private String tipText = "";

    public AutoScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width and text size are given in dp and scaled by density, e.g. 2 dp becomes 6 px
        // at density 3.
        float density = getResources().getDisplayMetrics().density;
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.GREEN);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTipText(String tipText) {
        // Null becomes empty so onDraw always has text to draw; invalidate repaints with the new
        // tip.
        this.tipText = tipText == null ? "" : tipText;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Side is three fifths of the shorter edge, centered: on 1080×1920 it is 648 px at left
        // 216, top 636.
        int side = Math.min(width, height) * 3 / 5;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        frame.set(left, top, left + side, top + side);
        // Top and bottom bands span the full width while side bands cover only the window's
        // height, so no area is darkened twice.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);
        canvas.drawRect(frame, framePaint);
        // The baseline sits two text sizes below the window, centered on x by Align.CENTER.
        canvas.drawText(tipText, width / 2f, frame.bottom + textPaint.getTextSize() * 2, textPaint);
    }
}
