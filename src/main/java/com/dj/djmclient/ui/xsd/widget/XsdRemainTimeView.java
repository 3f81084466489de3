/*
 * Draws a circular countdown with a grey track ring, a progress arc from 12 o'clock in an
 * orange-to-red sweep gradient, and the value drawn in the centre as text from
 * DateFormatter.formatHms. setProgress stores the value and its maximum and posts a redraw. Each
 * onDraw recomputes the geometry from the view's shorter side and then rebuilds every paint,
 * because initPaints reads the freshly computed ringWidth. calculateRatio gives one fraction that
 * is used both as the arc's sweep and as the gradient's colour stop.
 */
package com.dj.djmclient.ui.xsd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.dj.djmclient.R;

import app.util.DateFormatter;
import app.util.Logger;

/**
 * @Description 自定义VIew，剩余多少时间
 */
public class XsdRemainTimeView extends View {

    private Paint trackPaint;
    private Paint progressPaint;
    private Paint textPaint;

    private Context context;

    /**
     * Geometry fields are overwritten on every onDraw, so they hold values only after the first
     * draw.
     */
    private float centerX;
    private float centerY;
    private float ringWidth;
    private float strengthRadius;
    private float textSize;

    /**
     * Defaults give an empty arc against a maximum of 900 until setProgress is called.
     */
    private int value = 0;
    private int maxValue = 900;

    public XsdRemainTimeView(Context context) {
        super(context);
        this.context = context;
    }

    public XsdRemainTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public XsdRemainTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Called only from onDraw, after ringWidth is computed; the constructors don't call it, so the
     * paints stay null before the first draw.
     */
    private void initPaints() {
        //绘制轨道
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(context.getResources().getColor(R.color.grey_b7b7b7));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(ringWidth);

        //绘制进度
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(context.getResources().getColor(2131099700));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);

        //绘制文字
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * No clamping is done; a value above maxValue gives a ratio above 1 and a sweep past a full
     * circle.
     */
    public void setProgress(int value, int maxValue) {
        this.value = value;
        this.maxValue = maxValue;
        postInvalidate();
    }

    //绘制整个圆圈
    @Override
    protected void onDraw(Canvas canvas) {
        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;

        // Example: a 200x300 view gives minLength 200, radius 92.6, ring 13.8 and text 27.6, so
        // radius plus half the ring is 99.5 and the stroke stays inside the 100 half-width.
        float minLength = getWidth() > getHeight() ? getHeight() : getWidth();

        strengthRadius = minLength * 0.463f;
        ringWidth = minLength * 0.069f;

        textSize = minLength * 0.138f;

        initPaints();

        Logger.logDebug("TAG", "-------------- getWidth() ----------- " + getWidth());
        Logger.logDebug("TAG", "-------------- getHeight() ---------- " + getHeight());
        Logger.logDebug("TAG", "-------------- mXCenter ------------- " + centerX);
        Logger.logDebug("TAG", "-------------- mYCenter ------------- " + centerY);

        Logger.logDebug("TAG", "-------------- mStrengthRadius ------ " + strengthRadius);
        Logger.logDebug("TAG", "-------------- mRingWidth ----------- " + ringWidth);

        Logger.logDebug("TAG", "-------------- textSize_03 ---------- " + textSize);

        //绘制轨道圆环
        RectF rectF = new RectF();
        rectF.left = centerX - strengthRadius;
        rectF.top = centerY - strengthRadius;
        // Same as centerX + strengthRadius; the rectangle is the square that bounds the ring's
        // centre line.
        rectF.right = centerX - strengthRadius + strengthRadius * 2;
        rectF.bottom = centerY - strengthRadius + strengthRadius * 2;
        canvas.drawArc(rectF, 0, 360, false, trackPaint);

        //进度条
        int[] mColorSweep = new int[]{context.getResources().getColor(R.color.orange_ffb027),
                context.getResources().getColor(R.color.red_f5222d),
                context.getResources().getColor(R.color.red_f5222d)};

        Matrix matrix = new Matrix();
        // A SweepGradient starts at 3 o'clock, so rotating it by -90 degrees around the centre
        // aligns its start with the arc's -90 start angle.
        matrix.setRotate(-90, centerX, centerY);

        RectF progress = new RectF();
        progress.left = centerX - strengthRadius;
        progress.top = centerY - strengthRadius;
        progress.right = centerX - strengthRadius + strengthRadius * 2;
        progress.bottom = centerY - strengthRadius + strengthRadius * 2;
        // Stops run orange at 0 to red at the ratio, then stay red up to the full circle; at ratio
        // 0.25 the colour shift covers only the first quarter.
        SweepGradient sweepGradient = new SweepGradient(centerX, centerY,
                mColorSweep, new float[]{0, calculateRatio(value, maxValue), 1f});
        sweepGradient.setLocalMatrix(matrix);

        progressPaint.setShader(sweepGradient);
        // Example: 300 of 900 gives ratio 0.3333 and a sweep of about 120 degrees, so the
        // round-cap branch is taken.
        if (360 * calculateRatio(value, maxValue) < 180) {
            //不足半圈：圆头进度，再重绘左上四分之一轨道
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawArc(progress, -90, 360 * calculateRatio(value, maxValue), false, progressPaint);

            // The round cap at the arc's start juts counterclockwise past 12 o'clock, so the
            // top-left quarter of the track is painted again to cover it.
            canvas.drawArc(rectF, 180, 90, false, trackPaint);
        } else {
            //超过半圈：平头进度，再叠加错开5度的圆头进度
            progressPaint.setStrokeCap(Paint.Cap.BUTT);
            canvas.drawArc(progress, -90, 360 * calculateRatio(value, maxValue), false, progressPaint);

            progressPaint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawArc(progress, -85, 360 * calculateRatio(value, maxValue) - 5, false, progressPaint);
        }

        //文字渐变色渲染
        int[] textSweep = new int[]{context.getResources().getColor(R.color.red_f5222d),
                context.getResources().getColor(R.color.orange_ffb027)};
        float positions[] = {0, 1.0f};
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The gradient spans the measured width of the value's decimal digits, centred on centerX,
        // running red on the left to orange on the right and clamped beyond that.
        float measureText = textPaint.measureText(value + "");
        LinearGradient linearGradient = new LinearGradient(centerX - measureText / 2, getHeight(), centerX + measureText / 2, getHeight(), textSweep, positions, Shader.TileMode.CLAMP);
        textPaint.setShader(linearGradient);

        //绘制中间的进度文字
        canvas.drawText(DateFormatter.formatHms(value), centerX, centerY + textSize * 0.3f, textPaint);
    }

    /**
     * 比例截断到小数点后四位
     */
    public float calculateRatio(int value, int maxValue) {
        // Truncates rather than rounds: 1 of 3 gives 3333.33 and then 3333, so the ratio is
        // 0.3333, while 900 of 900 gives exactly 1.0.
        return ((int) ((value / (float) maxValue) * 10000)) / 10000F;
    }
}
