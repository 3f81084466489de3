/*
 * Draws a circular dial, a gradient arc plus a thumb bitmap on a circle, and turns drags into a
 * value reported through SeekBarListener. onTouchEvent turns the touch point into an angle, rounds
 * it to a progress step through setProgress, derives currentValue from that and invalidates.
 * onDraw then places the thumb from progress and sweeps the arc from angle. setProgress keeps
 * progress and angle in step, so outside callers change the dial only through it.
 */
package com.dj.djmclient.ui.cww.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dj.djmclient.R;

import app.util.DensityUtil;

public class DjmMainCwwCircleSeekBar extends AppCompatImageView {

    private static final String TAG = DjmMainCwwCircleSeekBar.class.getSimpleName();

    /**
     * Degrees counted from the top of the dial toward the left, as onTouchEvent measures them;
     * onDraw sweeps the arc by angle-45, and setProgress rewrites it as progress*360/max.
     */
    private double angle = 45.1;//旋角度数
    private int max = 100;
    /**
     * Step count the thumb is drawn from; touch handling holds it within 12..88.
     */
    private int progress = 12;
    /**
     * Value sent to the listener; the stop callback sends whichever value the last accepted move
     * computed.
     */
    private int currentValue = 10;
    private Paint paint;

    private Bitmap thumbBitmap;
    private float centerX, centerY;
    private float thumbOffset;
    private float thumkInitX, thumkInitY, thumkCurrX, thumkCurrY, thumkInitDrawX, thumkInitDrawY;

    private float radius;
    private int valueRange;

    private float knobX;
    private float knobY;
    /**
     * Cleared on ACTION_UP or when a drag runs past a limit, after which moves are ignored until
     * the next ACTION_DOWN.
     */
    private boolean dragging=true;
    private boolean limitAngles =true;
    private SeekBarListener listener;
    /** False while the dial is locked (D1's heating mode): touches are then ignored. */
    private boolean scrollable = true;


    public interface SeekBarListener {
        void onProgressChanged(DjmMainCwwCircleSeekBar seekBar, int progress);

        void onStopTrackingTouch(DjmMainCwwCircleSeekBar seekBar, int progress);
    }

    public DjmMainCwwCircleSeekBar(Context context) {
        super(context);
        initPaint();
    }

    public DjmMainCwwCircleSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DjmMainCwwCircleSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * sqrt(1-s²) recovers the cosine size from the sine s, and the sign comes from the side test:
     * x lies right of centre for angles below 180 and left otherwise.
     */
    private float computeKnobX(double angle, double computedAngle) {
        float x;
        if (angle < 180) {
            x = (float) ((getMeasuredWidth() / 2) + (Math.sqrt(1 - computedAngle * computedAngle) * radius));
        } else {
            x = (float) ((getMeasuredWidth() / 2) - (Math.sqrt(1 - computedAngle * computedAngle) * radius));
        }
        return x;
    }

    private float computeKnobY(double computedAngle) {
        return getMeasuredWidth() / 2 + radius * (float) computedAngle;
    }

    /**
     * Sine of the direction from the view centre with y growing downward: straight below gives 1,
     * straight above gives -1, and a touch exactly on the centre divides 0 by 0 and yields NaN.
     */
    private float computeSinAngle(float x, float y) {
        x = x - (getWidth() / 2);
        y = y - (getHeight() / 2);

        float hyp = (float) Math.sqrt((x * x) + (y * y));

        return y / hyp;
    }

    /**
     * Every constructor calls this, so paint and thumbBitmap exist before the first onDraw.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.YELLOW);
        paint.setStrokeWidth(DensityUtil.dip2px(getContext(),3));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);

        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_home_tab_camera_speed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on each draw from the current size; thumbOffset is half the width less two
        // thirds of the bitmap width, e.g. 300px wide with a 60px bitmap gives 150-40=110.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        //拖动圆环的位置 半径-偏移量（偏移量是图片宽度的三分之二）
        thumbOffset = centerX -((thumbBitmap.getWidth() / 3) * 2);

        //初始化位置
        thumkInitX = progressToX(progress);
        thumkInitY = progressToY(progress);


        //拖动位置
        thumkCurrX = thumkInitX;
        thumkCurrY = thumkInitY;

        // These subtract half the bitmap size from thumkCurr, which was just reset, so the
        // bitmap's top-left corner is placed to centre it on the orbit point.
        thumkInitDrawX = getXFromAngle();
        thumkInitDrawY = getYFromAngle();

        //绘制
        //SweepGradient  需要圆的中心点  颜色就是渐变色的坐标点
        SweepGradient mGradient = new SweepGradient(getWidth() / 2, getWidth() / 2,
                new int[]{Color.parseColor("#FF4C40"), Color.parseColor("#2B57AA"), Color.parseColor("#03ABC6"), Color.parseColor("#03ABC6"),
                        Color.parseColor("#F08019"), Color.parseColor("#FF4C40")}, null);
        paint.setShader(mGradient);
        // Android measures arc angles clockwise from 3 o'clock, so 225 is the upper left and a
        // negative sweep runs counter-clockwise; progress 50 gives angle 180 and a sweep of -135,
        // ending at the bottom, and progress 88 gives 316.8 and a sweep of -271.8.
        canvas.drawArc(new RectF(getWidth()/15,getHeight()/14,getWidth()-getWidth()/14,getHeight()-getHeight()/15), 225, (float) -(angle-45),false, paint); //画圆弧

        drawThumb(canvas);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so a locked dial neither moves nor reports.
        if (!scrollable) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragging = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            dragging = false;
            // The UP event itself is not processed below because dragging is now false.
            if (listener != null) {
                listener.onStopTrackingTouch(DjmMainCwwCircleSeekBar.this, currentValue);
            }
        }

        // Moves count whenever dragging is on, other actions only inside the ring; returning true
        // for ACTION_DOWN is what keeps the later moves coming to this view.
        if (dragging && (event.getAction() == MotionEvent.ACTION_MOVE || isInsideTouchRing(x, y))) {
            float computedAngle = computeSinAngle(x, y);
            double touchAngle;
            // acos of the sine is 0 straight below and 180 straight above; mirroring by side gives
            // 0 at the top on the left half, 90 at the left, 180 at the bottom, 270 at the right
            // and 360 at the top on the right half.
            if (x < getWidth() / 2) {
                touchAngle = 180 - (Math.acos(computedAngle) * (180 / Math.PI));
            } else {
                touchAngle = 180 + (Math.acos(computedAngle) * (180 / Math.PI));
            }
            // outside the allowed range the angle is kept and dragging stops
            if (limitAngles) {
                // A touch within 44 degrees left of the top or 40 right of it is rejected, yet the
                // steps below still run on the previous angle for this event.
                if (touchAngle > 316) {
                    dragging = false;
                } else if (touchAngle < 40) {
                    dragging = false;
                } else {
                    angle = touchAngle;
                }
            } else {
                angle = touchAngle;
            }
            currentValue = getSelectedValue();
            int roundedAngle = Math.round((float) angle);
            // With max 100, angle 180 gives 180/360*100 = 50; the *100/100 leaves the value as is.
            float maxToProgress = ((float) roundedAngle / 360) * 100 / 100 * getMaxProgress();
            int progress = Math.round(maxToProgress);

            // Hitting either end both clamps the step and ends the drag.
            if (progress < 12 && progress >= 0) {
                progress = 12;
                dragging = false;
            } else if (progress > 88) {
                progress = 88;
                dragging = false;
            }

            // Angle is re-derived from the rounded step, e.g. 50 back to exactly 180, so the arc
            // snaps to whole steps.
            setProgress(progress);

            // Maps steps 12..88 to 10..100: 50 gives 38/76*90 = 45, plus 10 is 55; from 87.3 up
            // the formula would truncate to 99, so 100 is set directly.
            if (maxToProgress >= 87.3) {
                currentValue = 100;
            } else {
                currentValue = (int) ((maxToProgress - 12) / 76.0 * 90.0) + 10;
            }
            // Just under 12 the cast truncates toward zero, e.g. 11.1 gives (int)(-1.05)+10 = 9,
            // which is raised back to 10.
            if (currentValue<10&&currentValue>0){
                currentValue=10;
            }
            updateKnob(computedAngle);

            if (listener != null) {
                listener.onProgressChanged(DjmMainCwwCircleSeekBar.this, currentValue);
            }
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Compares squared distances; with no padding the limit equals the full width, so any point
     * within one width of the centre counts.
     */
    private boolean isInsideTouchRing(float x, float y) {
        double maxDistanceToCentre = (getWidth() - getPaddingLeft() - getPaddingRight() + getWidth()) / 2;

        double centreX = getWidth() / 2;
        double centreY = (getHeight()) / 2;

        double distanceFromCentre = Math.pow((centreX - x), 2) + Math.pow((centreY - y), 2);

        return distanceFromCentre < (maxDistanceToCentre * maxDistanceToCentre);
    }

    private void updateKnob(double computedAngle) {
        knobX = computeKnobX(angle, computedAngle);
        knobY = computeKnobY(computedAngle);
    }


    public void drawThumb(Canvas canvas) {

        canvas.drawBitmap(thumbBitmap, thumkInitDrawX, thumkInitDrawY, null);
    }


    /**
     * Each call moves thumkCurrX another half width, so it has to follow the reset in onDraw and
     * run once per draw.
     */
    public float getXFromAngle() {
        int imageWidth = thumbBitmap.getWidth() / 2;
        return thumkCurrX -= imageWidth;
    }

    public float getYFromAngle() {
        int imageHeight = thumbBitmap.getHeight() / 2;
        return thumkCurrY -= imageHeight;
    }

    /**
     * Uses a fixed 0..100 scale, not max: progress 0 lands at the top, 25 at the left (angle 0, x
     * = centerX - thumbOffset), 50 at the bottom.
     */
    public float progressToX(int progress) {
        double angle = (float) (progress * 2 * Math.PI / 100) - (Math.PI / 2);
        return (float) (centerX - thumbOffset * Math.cos(angle));
    }

    /**
     * Same angle as progressToX with the sine added, so progress 50 sits thumbOffset below the
     * centre.
     */
    public float progressToY(int progress) {
        double angle = (float) (progress * 2 * Math.PI / 100) - (Math.PI / 2);
        return (float) (centerY + thumbOffset * Math.sin(angle));
    }

    private int getSelectedValue() {
        float percentage = (float) angle / (float) (270);
        return Math.round(valueRange * percentage);
    }

    /**
     * 当前值
     */

    public int getCurrentProgress() {
        return currentValue;
    }

    public int getMaxProgress() {
        return max;
    }

    /**
     * Passing false makes onTouchEvent return false at once.
     */
    public void setIsScroll(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setOnSeekBarChangeListener(SeekBarListener l) {
        listener = l;
    }

    /**
     * Stores the value and the matching arc angle; the thumb and arc move on the next onDraw.
     */
    public void setProgress(int progress) {
        // Example: progress 12 with max 100 gives angle 43.2, so onDraw sweeps just 1.8 degrees.
        this.progress = progress;
        this.angle = progress * 360.0 / max;
    }
}
