/*
 * Draws a rotary power dial and turns touch drags into an integer value that is sent to the device
 * over Bluetooth. Drags change angle through addAngle, which derives currentValue. Releasing snaps
 * the angle back to that value and sets dataPending, and the next onDraw writes one power command
 * through bleClient if the value differs from lastValue. setRange fixes min, max and the scale
 * that both directions of the value and angle mapping share. setBleClient and
 * setOnTempChangeListener must be called before the first release or reset, because both are used
 * without null checks.
 */
package com.dj.djmclient.ui.m2.wegit;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.config.AppDefaults;
import app.util.DecimalMath;
import app.util.Logger;
import app.util.ToastUtil;

import com.dj.djmclient.bluetooth.BleClient;

import app.ble.BleTimeCommand;

public class M2ControlView extends View {
    private float bgHeight;
    private float bgWidth;
    /**
     * The bitmaps are decoded from fixed resource ids once per instance, when the view is
     * constructed.
     */
    private Bitmap dialBitmap = BitmapFactory.decodeResource(getResources(), 2131231450),
            pointerBitmap = BitmapFactory.decodeResource(getResources(), 2131231451),
            knobBitmap = BitmapFactory.decodeResource(getResources(), 2131231452);
    private Bitmap ringBitmap = BitmapFactory.decodeResource(getResources(), 2131231431);
    /**
     * Ring rotation in degrees, clamped to 0..360 by addAngle; setRange, reset and touch release
     * recompute it from currentValue as (value - min) * scale * 3.6.
     */
    private float angle;
    private Paint arcPaint;
    private Paint basePaint;
    private Context context;
    /**
     * Set by reset and touch release; onDraw consumes it, sends at most one power command and
     * clears it.
     */
    private boolean dataPending = false;
    /**
     * Touch angle of the previous accepted event, used to turn each move into a delta.
     */
    private float lastTouchAngle;
    private TempChangeListener tempChangeListener;
    BleClient bleClient;
    private Paint bitmapPaint, valuePaint, unitPaint;
    private PaintFlagsDrawFilter drawFilter;
    /**
     * True while a press or drag is active, which draws the knob in place of the pointer.
     */
    private boolean isActive;
    private boolean isTouchMoved;
    private int currentValue = 0;
    /**
     * Value last sent or set through setValue; onDraw skips the write when currentValue equals it.
     */
    private int lastValue = 0;
    /**
     * Static, so one flag is shared by every M2ControlView; when it is on, the value stops at 60.
     */
    public static boolean limitEnabled;

    /** The 60 limit flag of this dial's kind; dials built on this one read their own flag. */
    protected boolean limitOn() {
        return limitEnabled;
    }

    private int maxValue = 30;
    private int minValue = 15;
    private float pointerHeight;
    private float pointerWidth;
    /**
     * Percent steps of the circle per value unit; setRange computes it as 100 / (max - min).
     */
    private int scale = 4;
    /**
     * When true, the value is drawn with a smaller W unit beside it; setValue sets it, and any
     * accepted drag turns it on.
     */
    private boolean compactLabel=true;


    /**
     * Both hold the smaller side from onSizeChanged, so every bitmap is centred in a square at the
     * view's top-left corner.
     */
    private int viewWidth, viewHeight;

    public interface TempChangeListener {
        void onTempChange(int currenPower);
    }

    /**
     * Clamps angle to 0..360, then maps it to a value: each 3.6 degrees is one step, divided by
     * scale and offset by minValue. For example, with min 15 and scale 6, angle 90 gives 25/6 = 4,
     * so the value is 19. The result is capped at maxValue.
     */
    private void addAngle(float angle2) {

        this.angle += angle2;
        if (this.angle < 0.0f) {
            this.angle = 0.0f;
        } else if (this.angle > 360.0f) {
            this.angle = 360.0f;
        }
        // Integer division floors both steps, so the value advances only once its whole span is
        // crossed: with scale 6 an angle of 21 still gives min, and 22 gives min + 1.
        int steps = ((int) (this.angle / 3.6f)) / this.scale;
        int min = this.minValue;
        this.currentValue = Math.min(steps + min, this.maxValue);
    }

    public M2ControlView(Context context) {
        this(context,null);
        this.context=context;
    }

    public M2ControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context=context;
    }

    public M2ControlView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        this.context=context;
        initPaints();

    }

    /**
     * Pixel distance from the view's centre, taken from getWidth and getHeight.
     */
    private double distanceFromCenter(float x, float y) {
        return Math.sqrt((double) (((x - ((float) (getWidth() / 2))) * (x - ((float) (getWidth() / 2)))) + ((y - ((float) (getHeight() / 2))) * (y - ((float) (getHeight() / 2))))));
    }


    /**
     * Returns the touch direction in degrees, growing clockwise on screen because y points down:
     * right is 0, below is 90, left is 180 and above is 270. For example, dx 10 and dy -10 give
     * 360 - 45 = 315. A point straight above the centre returns -90 rather than 270, and the
     * centre itself also returns -90.
     */
    private float angleOf(float x, float y) {
        float dx = x - ((float) (viewWidth / 2));
        float dy = y - ((float) (viewHeight / 2));
        double radians;
        if (dx != 0.0f) {
            float abs = Math.abs(dy / dx);
            if (dx > 0.0f) {
                if (dy >= 0.0f) {
                    radians = Math.atan((double) abs);
                } else {
                    radians = 6.283185307179586d - Math.atan((double) abs);
                }
            } else if (dy < 0.0f) {
                radians = Math.atan((double) abs) + 3.141592653589793d;
            } else {
                radians = (3.141592653589793d - Math.atan((double) abs));
            }
        } else {
            radians = dy > 0.0f ? 1.5707963267948966d : -1.5707963267948966d;
        }
        return (float) ((180.0d * radians) / 3.141592653589793d);
    }


    /**
     * Centres the dial in the square. On large layouts it scales 1.2, 1.4, 1.6 or 2 for diagonals
     * under 8, 9, 10 or 11 inches, as the knob does. From 11 inches up no branch runs, and the
     * bitmap is drawn unscaled at the top-left.
     */
    private void drawDial(Canvas canvas) {
        this.bgWidth = dialBitmap.getWidth();
        this.bgHeight = dialBitmap.getHeight();

        Matrix matrix = new Matrix();

        // 判断是否为大屏（可根据实际屏幕尺寸或像素密度判断）
        if (isLargeScreen(context)) {
            if (getScreenDiagonal()<8) {
                matrix.postScale(1.2f, 1.2f);
                matrix.postTranslate((this.viewWidth - this.bgWidth * 1.2f) / 2.0f, (this.viewHeight - this.bgHeight * 1.2f) / 2.0f);
            } else if (getScreenDiagonal()<9) {
                matrix.postScale(1.4f, 1.4f);
                matrix.postTranslate((this.viewWidth - this.bgWidth * 1.4f) / 2.0f, (this.viewHeight - this.bgHeight * 1.4f) / 2.0f);
            } else if (getScreenDiagonal()<10) {
                matrix.postScale(1.6f, 1.6f);
                matrix.postTranslate((this.viewWidth - this.bgWidth * 1.6f) / 2.0f, (this.viewHeight - this.bgHeight * 1.6f) / 2.0f);
            } else if (getScreenDiagonal()<11) {
                matrix.postScale(2f, 2f);
                matrix.postTranslate((this.viewWidth - this.bgWidth * 2) / 2, (this.viewHeight - this.bgHeight * 2) / 2);
            }
        } else {
            matrix.postTranslate(
                    (this.viewWidth - this.bgWidth) / 2.0f,
                    (this.viewHeight - this.bgHeight) / 2.0f
            );
        }
        canvas.setDrawFilter(drawFilter);
        canvas.drawBitmap(dialBitmap, matrix, basePaint);
    }

    /**
     * Draws the fixed pointer with the same size-bucket scaling as drawDial. It also records
     * pointerWidth, which the touch radius checks read, so those checks see 0 until the pointer
     * has been drawn once.
     */
    private void drawPointer(Canvas canvas) {
        this.pointerWidth = pointerBitmap.getWidth();
        this.pointerHeight = pointerBitmap.getHeight();
        Matrix matrix = new Matrix();
        // 判断是否为大屏（可根据实际屏幕尺寸或像素密度判断）
        if (isLargeScreen(context)) {

            if (getScreenDiagonal()<8) {
                matrix.postScale(1.2f, 1.2f);
                matrix.postTranslate((this.viewWidth - this.pointerWidth * 1.2f) / 2.0f, (this.viewHeight - this.pointerHeight * 1.2f) / 2.0f);
            } else if (getScreenDiagonal()<9) {
                matrix.postScale(1.4f, 1.4f);
                matrix.postTranslate((this.viewWidth - this.pointerWidth * 1.4f) / 2.0f, (this.viewHeight - this.pointerHeight * 1.4f) / 2.0f);
            } else if (getScreenDiagonal()<10) {
                matrix.postScale(1.6f, 1.6f);
                matrix.postTranslate((this.viewWidth - this.pointerWidth * 1.6f) / 2.0f, (this.viewHeight - this.pointerHeight * 1.6f) / 2.0f);
            } else if (getScreenDiagonal()<11) {
                matrix.postScale(2f, 2f);
                matrix.postTranslate((this.viewWidth - this.pointerWidth * 2) / 2, (this.viewHeight - this.pointerHeight * 2) / 2);
            }

        } else {
            matrix.postTranslate((this.viewWidth - this.pointerWidth) / 2.0f, (this.viewHeight - this.pointerHeight) / 2.0f);
        }

        Logger.logDebug("test",""+this.getWidth()+"-----------------getWidth-----------");
        canvas.setDrawFilter(drawFilter);
        canvas.drawBitmap(pointerBitmap, matrix, bitmapPaint);
    }


    /**
     * Rotates the ring about its own centre by angle (translate to centre, rotate, translate
     * back), then applies the size-bucket scaling and centring.
     */
    private void drawRing(Canvas canvas) {

        int ringWidth = ringBitmap.getWidth();
        int ringHeight = ringBitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.setTranslate((float) (ringWidth / 2), (float) (ringHeight / 2));
        matrix.preRotate(this.angle + 0.0f);
        matrix.preTranslate((float) (-ringWidth / 2), (float) (-ringHeight / 2));


        // 判断是否为大屏（可根据实际屏幕尺寸或像素密度判断）
        if (isLargeScreen(context)) {
            if (getScreenDiagonal()<8) {
                matrix.postScale(1.2f, 1.2f);
                matrix.postTranslate((this.viewWidth - ringWidth * 1.2f) / 2.0f, (this.viewHeight - ringHeight * 1.2f) / 2.0f);
            } else if (getScreenDiagonal()<9) {
                matrix.postScale(1.4f, 1.4f);
                matrix.postTranslate((this.viewWidth - ringWidth * 1.4f) / 2.0f, (this.viewHeight - ringHeight * 1.4f) / 2.0f);
            } else if (getScreenDiagonal()<10) {
                matrix.postScale(1.6f, 1.6f);
                matrix.postTranslate((this.viewWidth - this.bgWidth * 1.6f) / 2.0f, (this.viewHeight - this.bgHeight * 1.6f) / 2.0f);
            } else if (getScreenDiagonal()<11) {
                matrix.postScale(2f, 2f);
                matrix.postTranslate((this.viewWidth - ringWidth * 2) / 2, (this.viewHeight - ringHeight * 2) / 2);
            }
        } else {
            matrix.postTranslate((this.viewWidth - ringWidth) / 2, (this.viewHeight - ringHeight) / 2);
        }
        canvas.setDrawFilter(drawFilter);

        canvas.drawBitmap(ringBitmap, matrix, bitmapPaint);
    }

    private void drawKnob(Canvas canvas) {
        int width = knobBitmap.getWidth();
        int height = knobBitmap.getHeight();
        Matrix matrix = new Matrix();
        // Uses the same rotation about its centre as the ring, offset by 2 degrees; it is drawn
        // instead of the pointer while isActive is set.
        matrix.setTranslate((float) (width / 2), (float) (height / 2));
        matrix.preRotate(this.angle + 2.0f);
        matrix.preTranslate((float) (-width / 2), (float) (-height / 2));

        // 判断是否为大屏（可根据实际屏幕尺寸或像素密度判断）
        if (isLargeScreen(context)) {
            if (getScreenDiagonal()<8) {
                matrix.postScale(1.2f, 1.2f);
                matrix.postTranslate((this.viewWidth - width * 1.2f) / 2.0f, (this.viewHeight - height * 1.2f) / 2.0f);
            } else if (getScreenDiagonal()<9) {
                matrix.postScale(1.4f, 1.4f);
                matrix.postTranslate((this.viewWidth - width * 1.4f) / 2.0f, (this.viewHeight - height * 1.4f) / 2.0f);
            } else if (getScreenDiagonal()<10) {
                matrix.postScale(1.6f, 1.6f);
                matrix.postTranslate((this.viewWidth - width * 1.6f) / 2.0f, (this.viewHeight - height * 1.6f) / 2.0f);
            }else if (getScreenDiagonal()<11) {
                matrix.postScale(2f, 2f);
                matrix.postTranslate((this.viewWidth - width * 2) / 2, (this.viewHeight - height * 2) / 2);
            }
        } else {
            matrix.postTranslate((this.viewWidth - width) / 2, (this.viewHeight - height) / 2);
        }
        canvas.setDrawFilter(drawFilter);
        canvas.drawBitmap(knobBitmap, matrix, bitmapPaint);
    }

    /**
     * Draws the number at the view's centre with a teal-to-orange gradient, mirrored beyond the
     * text width and shared with the unit paint. The baseline is -ascent / 2, where ascent holds
     * the mean of the paint's ascent and descent.
     */
    private void drawValue(Canvas canvas) {
        canvas.save();
        canvas.translate((float) (getWidth() / 2), (float) (getHeight() / 2));
        float measureText = valuePaint.measureText("" + this.currentValue);
        float ascent = (this.valuePaint.ascent() + this.valuePaint.descent()) / 2.0f;
        float f = -ascent;
        LinearGradient linearGradient = new LinearGradient(0.0f, f, measureText, ascent, new int[]{Color.rgb(37, 183, 170), Color.rgb(232, 121, 7)}, new float[]{0.0f, 1.0f}, Shader.TileMode.MIRROR);
        this.valuePaint.setShader(linearGradient);
        this.unitPaint.setShader(linearGradient);
        // The number's left edge starts half its width left of centre. By digit count, the number
        // shifts left and the W shifts right by fixed dp: 10 and 45 for three digits, 5 and 30 for
        // two, 5 and 15 for one. Without compactLabel only the number is drawn.
        if (compactLabel) {
            if (this.currentValue > 99) {
                // 三位数：整体左移
                String text = this.currentValue + "";
                float textWidth = measureText;
                float centerX = -textWidth / 2.0f;

                // 主数字（压缩）
                canvas.drawText(text, centerX - dpToPx(10), -ascent / 2.0f, valuePaint);
                // 单位 W（向右平移）
                canvas.drawText("W", centerX + dpToPx(45), -ascent / 2.0f, unitPaint);
            } else if (this.currentValue > 9) {
                // 两位数：整体左移
                String text = this.currentValue + "";
                float textWidth = measureText;
                float centerX = -textWidth / 2.0f;

                // 主数字（压缩）
                canvas.drawText(text, centerX - dpToPx(5), -ascent / 2.0f, valuePaint);
                // 单位 W（向右平移）
                canvas.drawText("W", centerX + dpToPx(30), -ascent / 2.0f, unitPaint);
            } else {
                // 一位数：整体左移
                String text = this.currentValue + "";
                float textWidth = measureText;
                float centerX = -textWidth / 2.0f;

                // 主数字（压缩）
                canvas.drawText(text, centerX - dpToPx(5), -ascent / 2.0f, valuePaint);
                // 单位 W（向右平移）
                canvas.drawText("W", centerX + dpToPx(15), -ascent / 2.0f, unitPaint);
            }
        } else {
            String text = this.currentValue + "";
            float textWidth = measureText;
            float centerX = -textWidth / 2.0f;

            // 主数字（左移）
            canvas.drawText(text, centerX - dpToPx(5), -ascent / 2.0f, valuePaint);
        }

        canvas.restore();
    }


    private void initPaints() {
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setTextSize((float) spToPx(25.0f));
        arcPaint.setColor(Color.parseColor("#E4A07E")); // 设置进度颜色
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);

        // basePaint draws the dial and bitmapPaint the other bitmaps. drawFilter is set on the
        // canvas before each bitmap draw and adds anti-aliasing and bitmap filtering, so scaled
        // and rotated bitmaps are smoothed.
        basePaint = new Paint();
        /* 设置画布填充类型 */
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        bitmapPaint = new Paint();

        //数值
        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize((float) spToPx(33.0f));
        valuePaint.setColor(Color.parseColor("#ffffff"));
        valuePaint.setStyle(Paint.Style.STROKE);

        // 单位 "W"
        unitPaint = new Paint();
        unitPaint.setAntiAlias(true);
        unitPaint.setTextSize((float) spToPx(20.0f)); // 更小字体
        unitPaint.setColor(Color.parseColor("#294149"));
        unitPaint.setStyle(Paint.Style.STROKE);
    }


    /**
     * True for the large and xlarge screen-size buckets of the configuration.
     */
    private boolean isLargeScreen(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE; // 屏幕尺寸 >= LARGE
    }


    /**
     * Gives the diagonal in inches from pixels over dpi on each axis. For example, 1200 x 1920 at
     * 240 dpi is 5 by 8 inches, about 9.43, which the draw methods scale by 1.6.
     */
    private double getScreenDiagonal() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getWidth();
        display.getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        //屏幕尺寸
        double screenInches = Math.sqrt(x + y);
        return screenInches;
    }

    /**
     * Both conversions truncate to whole pixels.
     */
    private int spToPx(float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getResources().getDisplayMetrics());
    }

    public int dpToPx(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }


    /**
     * Sets the value to 0 and marks it for sending, so the next draw writes a zero command unless
     * 0 was already the last value. With min above 0 the angle goes negative (min 15 and scale 6
     * give -324), and the next addAngle clamps it up to 0.
     */
    public void reset() {
        this.currentValue = 0;
        this.dataPending = true;
        this.angle = (((float) this.currentValue) - ((float) this.minValue)) * ((float) this.scale) * 3.6f;
        tempChangeListener.onTempChange(this.currentValue);
        this.isActive = false;
        this.isTouchMoved = false;
        invalidate();
    }

    /**
     * Shows a value from outside without sending it, because lastValue matches. angle is not
     * touched, so the ring keeps its previous rotation.
     */
    public void setValue(int newValue,boolean isLimited) {
        compactLabel=isLimited;
        this.currentValue = newValue;
        this.lastValue = newValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The pointer or knob is drawn first, then the dial and the ring on top of it, and the
        // value text last.
        if (this.isActive) {
            drawKnob(canvas);
        } else {
            drawPointer(canvas);
        }
        drawDial(canvas);
        drawRing(canvas);
        // Because sending happens in onDraw, a command goes out only after invalidate leads to a
        // draw.
        if (this.dataPending) {
            int currentV = this.currentValue;
            if (currentV != this.lastValue) {
                // With AppDefaults.flagN set, the value goes through DecimalMath.multiply2 with
                // 0.75, is cast to int and clamped to 0..100 before the command is built;
                // otherwise it is sent unchanged.
                if (AppDefaults.flagN) {
                    int powerlevel = (int) DecimalMath.multiply2(currentV, 0.75);
                    if (powerlevel < 0) powerlevel = 0;
                    if (powerlevel > 100) powerlevel = 100;

                    this.bleClient.writeData(BleTimeCommand.buildPowerCommand(powerlevel));
                } else {
                    this.bleClient.writeData(BleTimeCommand.buildPowerCommand(currentV));
                }


                // The logged command is built from the unscaled currentValue in both branches.
                Logger.logDebug("test", BleTimeCommand.toHexString(BleTimeCommand.buildPowerCommand(this.currentValue)) + "-------------tempcor");
                this.lastValue = this.currentValue;
            }
            // Cleared even when nothing was sent, so one release yields at most one write.
            this.dataPending = false;
        }
        drawValue(canvas);
    }

    /**
     * Requires max > min: equal bounds divide by zero here, and a span above 100 makes scale 0,
     * which divides by zero in addAngle. For min 15 and max 30, scale is 6, and value 20 gives an
     * angle of 5 * 6 * 3.6 = 108.
     */
    public void setRange(int min, int max, int value) {
        this.minValue = min;
        this.maxValue = max;
        this.currentValue = value;
        this.scale = 100 / (max - min);
        this.angle = ((float) (value - min)) * ((float) this.scale) * 3.6f;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Uses the smaller side for both dimensions so the dial stays round in a non-square view.
        int min = Math.min(height, width);
        this.viewHeight = min;
        this.viewWidth = min;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        double radius;
        float x;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:

            // Up (falling through) and cancel (3) end a gesture the same way.
            case 3:
                // With the limit on, values of 60 or more are held at 60, and a toast reports it.
                if (limitOn() && this.currentValue >= 60) {
                    this.currentValue = 60;
                    this.angle = 180.0f;
                    ToastUtil.showToastFresh(context, "已达极限值" + 60 + "W");
                }
                this.dataPending = true;
                // Snaps the ring to the exact angle of the integer value; for example, min 0, max
                // 100 (scale 1) and value 42 give 151.2 degrees. The listener hears the value, and
                // dataPending makes the next draw send it.
                this.angle = (((float) this.currentValue) - ((float) this.minValue)) * ((float) this.scale) * 3.6f;
                tempChangeListener.onTempChange(this.currentValue);
                this.isActive = false;
                this.isTouchMoved = false;
                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:

                x = motionEvent.getX();
                float y=motionEvent.getY();
                this.lastTouchAngle = angleOf(x, y);
                // A press activates the knob only between 70 px from the centre and 25 px inside
                // half the pointer's width. lastTouchAngle is stored either way, so the first move
                // has a base.
                radius = this.distanceFromCenter(x, y);
                if (radius > 70.0d) {
                    if (distanceFromCenter(x, y) < this.pointerWidth / 2f - 25f) {

                        this.isActive = true;
                        invalidate();
                            }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                this.isTouchMoved = true;
                this.isActive = true;

                float y2=motionEvent.getY();
                x=motionEvent.getX();

                // imageHalfWidthPx is half the pointer width minus 5 px, with the width scaled by
                // 1.5 on large screens under 8 inches, by 2 on larger large screens and by 1
                // otherwise.
                float imageWidthPx = 0f;
                float imageHalfWidthPx = 0f;
                // 判断是否为大屏（可根据实际屏幕尺寸或像素密度判断）
                if (isLargeScreen(context)) {
                    if (getScreenDiagonal()<8) {
                        imageWidthPx = this.pointerWidth*1.5f ;
                        imageHalfWidthPx = imageWidthPx / 2f -5f;
                    } else if (getScreenDiagonal()<9) {
                        imageWidthPx = this.pointerWidth* 2f ;
                        imageHalfWidthPx = imageWidthPx / 2f -5f;
                    } else {
                        imageWidthPx = this.pointerWidth * 2f ;
                        imageHalfWidthPx = imageWidthPx / 2f -5f;
                    }
                } else {
                    imageWidthPx = this.pointerWidth ;
                    imageHalfWidthPx = imageWidthPx / 2f -5f;
                }


                float radius3=0f;

                // Under 8 inches the limit is the unscaled pointer half-width minus 5 px, whatever
                // the size bucket; otherwise it is the value chosen above.
                if (getScreenDiagonal()<8) {
                    radius3 = this.pointerWidth / 2f -5f;
                } else {
                    radius3 = imageHalfWidthPx;
                }

                // Moves within 90 px of the centre, or at or beyond that limit, are ignored
                // without updating lastTouchAngle.
                if (distanceFromCenter(x, y2) <= 90) {
                    break;
                }

                if (distanceFromCenter(x, y2) >= radius3) {
                    break;
                }
                compactLabel=true;
                float touchAngle = angleOf(x, y2);
                // Wraps jumps across the 0/360 seam: moving from 350 to 10 gives -340, corrected
                // to +20.
                float delta = touchAngle - this.lastTouchAngle;
                if (delta < -270.0f) {
                    delta += 360.0f;
                } else if (delta > 270.0f) {
                    delta -= 360.0f;
                }

                // 达到上限后只允许往回转
                if (limitOn()) {
                    // At or above 60 with the limit on, only moves to a smaller touch angle are
                    // applied, and lastTouchAngle advances only once the value has dropped below
                    // 60.
                    if( this.currentValue >= 60) {
                        if (touchAngle < lastTouchAngle) {
                            if (!limitOn() && (x > 95)) {
                            }
                            addAngle(delta);
                            if (this.currentValue < 60) {
                                this.lastTouchAngle = touchAngle;
                                invalidate();
                            }
                        }
                        break;
                    }
                }
                addAngle(delta);
                this.lastTouchAngle = touchAngle;
                invalidate();
                break;
            default:
                // Other actions are consumed too; returning true for every action keeps the whole
                // gesture coming to this view.
                return true;
        }
        return true;

    }

    /**
     * onDraw uses this client for every power write.
     */
    public void setBleClient(BleClient client) {
        this.bleClient = client;
    }

    public void setOnTempChangeListener(TempChangeListener listener) {
        this.tempChangeListener = listener;
    }
}
