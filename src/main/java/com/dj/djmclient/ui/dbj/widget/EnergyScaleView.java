/*
 * Draws an energy bar as 30 evenly spaced vertical lines across the view. Lines fill from the left
 * in a teal-to-orange gradient, over grid lines drawn with gridPaint. Each energy unit is half a
 * line: setEnergy stores the level and schedules a redraw, and onDraw turns that level into whole
 * and half lines.
 */
package com.dj.djmclient.ui.dbj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class EnergyScaleView extends View {
    private float columnWidth;
    private float centerY;
    private Paint gridPaint;
    private Paint gradientPaint;
    /**
     * Line thickness in pixels used by both paints. Field initialisers run before the constructor
     * bodies, so the value is already set when initPaints reads it.
     */
    private float strokeWidth = 3;
    private int energy = 0;
    /**
     * Kept so initPaints can look up the grid colour; each constructor assigns it before calling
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

        gridPaint = new Paint();
        gridPaint.setColor(context.getResources().getColor(2131099673));
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setStrokeWidth(strokeWidth);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // 计算每列宽度并绘制
        columnWidth = (float) width / 30;

        centerY = (float) height / 2;
        // Two energy units fill one column: x counts the full-height columns and y is 1 when half
        // a column remains. For example, energy 5 gives x 2 and y 1, so columns 0 and 1 are drawn
        // full height and column 2 is drawn from the top down to centerY.
        int x = energy / 2;
        int y = energy % 2;
        float totalCols = y > 0 ? x : x + 1;
        // The gradient ends totalCols columns across, so the colour ramp spans about the lit part
        // of the bar, and MIRROR repeats it reversed past that point.
        float width2 = totalCols * columnWidth;
        int[] colors = {0xFF25B7AA, 0xFFE87907};
        float[] positions = {0,1};
        LinearGradient shader = new LinearGradient(0, 0, width2, height, colors, positions, Shader.TileMode.MIRROR);
        gradientPaint.setShader(shader);
        for (int i = 0; i < 30; i++) {
            canvas.drawLine(i * columnWidth + columnWidth / 2, 0, i * columnWidth + columnWidth / 2, height, gridPaint);
        }

        if (x > 0)
            for (int i = 0; i < x; i++) {
                canvas.drawLine(i * columnWidth + columnWidth / 2, 0, i * columnWidth + columnWidth / 2, height, gradientPaint);
            }
        if (y > 0)
            canvas.drawLine(x * columnWidth + columnWidth / 2, 0, x * columnWidth + columnWidth / 2, centerY, gradientPaint);
    }

    /**
     * Uses postInvalidate, so it may be called from a non-UI thread; onDraw uses the new value on
     * the next frame.
     */
    public void setEnergy(int energy) {
        this.energy = energy;
        postInvalidate();
    }
}
