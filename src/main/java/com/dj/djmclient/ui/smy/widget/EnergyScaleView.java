/*
 * Draws a 30-cell energy gauge: one vertical line per cell in a base colour, with the filled part
 * drawn over it using a gradient. setEnergy stores the level and requests a redraw. onDraw
 * recomputes the cell geometry from the current size on each pass, so the gauge follows its layout
 * size.
 */
package com.dj.djmclient.ui.smy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dj.djmclient.R;

public class EnergyScaleView extends View {
    private Paint gradientPaint;
    private Paint linePaint;
    private float strokeWidth = 3f;

    private int energyLevel = 0;
    private float cellWidth;
    private float centerY;


    /**
     * Used by initPaints to read a colour resource, so each constructor sets it before calling
     * initPaints.
     */
    private Context context;
    public EnergyScaleView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public EnergyScaleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public EnergyScaleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }


    private void initPaints() {
        gradientPaint = new Paint();
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setStrokeWidth(strokeWidth);

        linePaint = new Paint();
        linePaint.setColor(context.getResources().getColor(R.color.color_power_line));
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        // Each of the 30 cells is width/30 wide and its line sits at the cell centre. With a width
        // of 300, cell 0's line is at x=15.
        cellWidth = width / 30f;
        centerY = height / 2f;

        // Two energy units per cell; an odd remainder draws a half-height line
        int numCellsToFill = energyLevel / 2;
        int extra = energyLevel % 2;
        // Gradient span in cells. Level 7 gives 3 full cells plus a half, span 3. Level 6 gives 3
        // full cells, span 4. Level 0 gives span 1. MIRROR reflects the colours past that end.
        float half = numCellsToFill + (extra > 0 ? 0 : 1);
        float gradientEnd = half * cellWidth;
        LinearGradient linearGradient = new LinearGradient(
                0, 0, gradientEnd, height,
                new int[]{0xFF25B7AA, 0xFFE87907},
                new float[]{0, 1},
                Shader.TileMode.MIRROR
        );
        gradientPaint.setShader(linearGradient);

        for (int i = 0; i < 30; i++) {
            canvas.drawLine(cellWidth * i + cellWidth / 2, 0f, cellWidth * i + cellWidth / 2, height, linePaint);
        }
        if (numCellsToFill > 0) {
            for (int i = 0; i < numCellsToFill; i++) {
                canvas.drawLine(cellWidth * i + cellWidth / 2, 0f, cellWidth * i + cellWidth / 2, height, gradientPaint);
            }
        }

        if (extra > 0) {
            // The half line runs from the top down to the vertical centre of the first unfilled
            // cell.
            canvas.drawLine(cellWidth * numCellsToFill + cellWidth / 2, 0f, cellWidth * numCellsToFill + cellWidth / 2, centerY, gradientPaint);
        }

    }

    /**
     * Two units fill one cell, so 60 fills all 30. postInvalidate allows calls from a non-UI
     * thread.
     */
    public void setEnergy(int level) {
        energyLevel = level;
        postInvalidate();
    }
}
