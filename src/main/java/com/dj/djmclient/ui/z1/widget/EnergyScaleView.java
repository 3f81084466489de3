/*
 * Draws a horizontal scale of 30 evenly spaced grey vertical ticks and overlays the ticks covered
 * by the current energy with a teal-to-orange gradient. Two energy units fill one full-height
 * tick, and an odd remainder adds a half-height tick. setEnergy stores the value and posts a
 * redraw.
 */
package com.dj.djmclient.ui.z1.widget;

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
    private float segmentWidth;
    private float centerY;
    /**
     * Both paints use this stroke width for every tick line.
     */
    private float strokeWidth = 3.0f;

    private Context context;
    private Paint scalePaint;

    private int energy = 0;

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

    /**
     * Paints are built once in each constructor, since the grey colour needs the context.
     */
    private void initPaints() {
        gradientPaint = new Paint();
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setStrokeWidth(strokeWidth);

        scalePaint = new Paint();
        scalePaint.setColor(context.getResources().getColor(R.color.grey_b7b7b7));
        scalePaint.setStyle(Paint.Style.FILL);
        scalePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // Tick i sits at the centre of segment i: a width of 300 gives segments of 10 and ticks at
        // 5, 15 and so on up to 295.
        segmentWidth = width / 30f;
        centerY = height / 2f;

        // 每两个能量值对应一条刻度，奇数时最后一条画半高
        int currentEnergy = energy;
        // Example: energy 7 gives 3 full ticks plus a half tick at index 3, while energy 8 gives 4
        // full ticks.
        int currentEnergyLine = currentEnergy / 2;

        float lineX;

        // The gradient ends at segmentWidth times the tick count, one more for even energy: with
        // width 300, energy 7 gives 30 and energy 8 gives 50. MIRROR reflects the colours beyond
        // that point.
        if (currentEnergy % 2 > 0) {
            lineX = segmentWidth * (currentEnergyLine + 0f);
        } else {
            lineX = segmentWidth * (currentEnergyLine + 1.0f);
        }

        int colorSweep[] = new int[]{0xff25b7aa,
                0xffe87907};
        float positions[] = {0, 1.0f};
        LinearGradient linearGradient = new LinearGradient(0, 0, lineX, height, colorSweep, positions, Shader.TileMode.MIRROR);
        gradientPaint.setShader(linearGradient);

        // All 30 grey ticks are drawn first so the coloured ticks cover them.
        for (int i = 0; i < 30; i++) {
            canvas.drawLine(segmentWidth * i + segmentWidth / 2.0f, 0, segmentWidth * i + segmentWidth / 2.0f, height, scalePaint);
        }

        if (currentEnergyLine > 0) {
            for (int i = 0; i < currentEnergyLine; i++) {
                canvas.drawLine(segmentWidth * i + segmentWidth / 2.0f, 0, segmentWidth * i + segmentWidth / 2.0f, height, gradientPaint);
            }
        }

        if (currentEnergy % 2 > 0) {
            // The half tick runs from the top down to the vertical centre.
            canvas.drawLine(segmentWidth * currentEnergyLine + segmentWidth / 2.0f, 0, segmentWidth * currentEnergyLine + segmentWidth / 2.0f, centerY, gradientPaint);
        }
    }

    /**
     * postInvalidate lets this be called from any thread.
     */
    public void setEnergy(int energy) {
        this.energy = energy;
        postInvalidate();
    }
}
