/*
 * A circular dial view: the user drags a finger round a ring to turn a needle, and the needle's
 * angle maps linearly onto an integer value between a minimum and a maximum that is drawn in the
 * centre with a unit. setProgressRange fixes minValue, scale (degrees per unit) and the starting
 * angle. onTouchEvent turns finger positions into angle deltas through angleAt and addAngle, which
 * recompute progress. On release the angle snaps back to the integer progress and the listener
 * receives the value, so the listener must be set before the first touch ends. onDraw paints the
 * ring (or a rotated shadow while dragging), then the dial, needle, value text, a label and the
 * count set by setCount.
 */
package com.dj.djmclient.ui.cbxdy.widget;

import android.content.Context;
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
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dj.djmclient.R;

public class StrengthControlView extends View {
 private int count = 0;

 private Context context;

 /**
  * Adds a signed delta in degrees, clamps the total to 0..360, then derives progress as the
  * truncated angle/scale plus minValue. Example: with min 10 and max 70, scale is 6, so angle 93
  * gives 93/6 = 15.5, truncated to 15, and progress 25. The clamp at 360 makes the maximum
  * reachable and stops the needle from wrapping past either end.
  */
 private void addAngle(float cutangle) {
  angle += cutangle;
  if (angle < 0) {
   angle = 0;
  } else if (angle > 360) {
   angle = 360;
  }
  progress = (int) (angle / scale)+minValue;
 }

 /**
  * Euclidean distance from the view centre, which onTouchEvent uses to accept only touches on the
  * ring band.
  */
 private double distanceFromCenter(float x, float y) {
  return Math.sqrt((x - this.getWidth() / 2) * (x - this.getWidth() / 2) + (y - this.getHeight() / 2) * (y - this.getHeight() / 2));
 }

 /**
  * Converts a touch point to a polar angle in degrees from the positive x axis, turning clockwise
  * on screen because y grows downward. atan of |y/x| gives the reference angle and the signs of x
  * and y pick its quadrant in 0..360. Example: a point 10 px right of and 10 px above the centre
  * has x=10, y=-10, so the result is 360-45 = 315.
  */
 private float angleAt(float x1, float y1) {
  float x = x1 - this.getWidth() / 2;
  float y = y1 - this.getHeight() / 2;
  double angle;
  if (x != 0) {
   float tempcot = Math.abs(y / x);
   if (x > 0) {
    if (y >= 0) {
     angle = Math.atan(tempcot);
    } else {
     angle = Math.PI * 2 - Math.atan(tempcot);
    }
   } else {
    if (y >= 0) {
     angle = Math.PI - Math.atan(tempcot);
    } else {
     angle = Math.PI + Math.atan(tempcot);
    }
   }
  } else {
   if (y > 0) {
    angle = Math.PI / 2;
   } else {
    angle = -Math.PI / 2;
   }
  }
  return (float) (angle * 180 / Math.PI);
 }

 /**
  * Called only from the ACTION_UP/ACTION_CANCEL branch, with the final progress of a drag.
  */
 private OnTempChangeListener tempListener;

 // 转盘图片对象
 private Bitmap dialBitmap = BitmapFactory.decodeResource(getResources(), 2131230881);
 // 铁环图片对象
 private Bitmap ringBitmap = BitmapFactory.decodeResource(getResources(), 2131231451);
 // 铁环宽度
 private float ringWidth;
 // 铁环高度
 private float ringHeight;
 // 表盘宽度
 private float dialWidth;
 // 表盘高度
 private float dialHeight;
 // 画表盘文字的笔
 private Paint unitPaint;
 // 画表盘的笔
 private Paint dialPaint;
 // 画外层圆环的笔
 private Paint bitmapPaint;

 /**
  * Set on the canvas before each bitmap draw so bitmaps are drawn with anti-aliasing and bitmap
  * filtering turned on.
  */
 private PaintFlagsDrawFilter drawFilter;
 // 温度刻度
 private int progress = 0;
 // 温度刻度旋转角度
 private float angle;
 // 指针背景图片
 private Bitmap needleBitmap = BitmapFactory.decodeResource(getResources(), 2131231431);
 // 阴影背景图片
 private Bitmap shadowBitmap = BitmapFactory.decodeResource(getResources(), 2131231452);
 // 移动（ACTION_MOV）时的上一角度
 private float lastAngle;

 private int minValue = 10;// Minimum value

 private Paint valuePaint;

 private Paint countPaint;
 private Paint labelPaint;

 // 是否显示功率单位
 private boolean showUnit = true;

 private Paint unitTextPaint;

 // Temperature scale ratio
 private float scale = 1;

 /**
  * Holds the progress value seen at the last release-triggered sync in onDraw.
  */
 private int lastProgress = 0;
 // 是否拉动温度刻度指标
 private boolean isDragging;

 /**
  * All constructors chain to the three-argument one; the stored context is used for colour lookups
  * in drawValue.
  */
 public StrengthControlView(Context context) {
  this(context, null);
  this.context = context;
 }

 public StrengthControlView(Context context, AttributeSet attrs) {
  this(context, attrs, 0);
  this.context = context;
 }

 public StrengthControlView(Context context, AttributeSet attrs, int defStyleAttr) {
  super(context, attrs, defStyleAttr);
  this.context = context;
 }

 /**
  * Both converters scale by the display metrics and truncate the result to whole pixels.
  */
 private int spToPx(float spValue) {
  return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, this.getResources().getDisplayMetrics());
 }

 public int dpToPx(float dpValue) {
  return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, this.getResources().getDisplayMetrics());
 }

 /**
  * Runs at the start of every onDraw, so all paints are rebuilt each frame and drawValue sets the
  * gradient shader again on the fresh paints.
  */
 private void initPaints() {
  // 初始化画表盘上温度单位和温度刻度的画笔
  unitPaint = new Paint();
  unitPaint.setAntiAlias(true);
  unitPaint.setTextSize(spToPx(25));
  unitPaint.setColor(Color.parseColor("#E4A07E"));
  unitPaint.setStyle(Paint.Style.FILL_AND_STROKE);
  unitPaint.setAntiAlias(true);

  dialPaint = new Paint();
  drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  bitmapPaint = new Paint();
  // 初始化画表盘中央温度值的画笔
  valuePaint = new Paint();
  valuePaint.setAntiAlias(true);
  valuePaint.setTextSize(spToPx(35));
  valuePaint.setTextScaleX(0.9f);
  valuePaint.setColor(Color.parseColor("#ffffff"));
  valuePaint.setStyle(Paint.Style.FILL_AND_STROKE);

  // 初始化画表盘计数的画笔
  countPaint = new Paint();
  countPaint.setAntiAlias(true);
  countPaint.setTextSize(spToPx(20));
  countPaint.setColor(Color.parseColor("#666666"));
  countPaint.setStyle(Paint.Style.FILL_AND_STROKE);
  countPaint.setTextAlign(Paint.Align.CENTER);

  // 初始化画表盘中央功率label
  labelPaint = new Paint();
  labelPaint.setAntiAlias(true);
  labelPaint.setTextSize(spToPx(16));
  labelPaint.setColor(Color.parseColor("#178b7b"));
  labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
  labelPaint.setTextAlign(Paint.Align.CENTER);

  // 初始化画表盘中央功率单位的画笔
  unitTextPaint = new Paint();
  unitTextPaint.setAntiAlias(true);
  unitTextPaint.setTextSize(spToPx(15));
  unitTextPaint.setColor(Color.parseColor("#294149"));
  unitTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
 }

 /**
  * Makes the whole range span one full turn. Example: (10, 70, 40) gives scale 360/60 = 6 degrees
  * per unit and angle (40-10)*6 = 180, so the needle points opposite its zero position.
  */
 public void setProgressRange(int minValue, int maxValue, int value) {
  this.minValue = minValue;
  this.progress = value;
  scale = (float) 360 / (maxValue - minValue);
  angle = (value - minValue) * scale;
  invalidate();
 }

 @Override
 protected void onDraw(Canvas canvas) {
  super.onDraw(canvas);
  initPaints();

  // While dragging, the rotated shadow replaces the static ring; it is drawn first so the dial and
  // needle cover it.
  if (isDragging) {
   drawShadow(canvas);
  } else {
   drawRing(canvas);
  }
  drawDial(canvas);
  drawNeedle(canvas);
  // pendingSync is set on touch release and consumed once, here on the next frame.
  if (pendingSync) {
   if (progress != lastProgress) {
    lastProgress = progress;  // 记录最后一次同步的值，避免重复同步
   }
   pendingSync = false;
  }
  drawValue(canvas);
  // 画表盘标签
  canvas.drawText(getContext().getString(R.string.sdzxkz_kzqd), getWidth() * 0.5f, getHeight() * 0.5f - dialBitmap.getHeight() * 0.18f, labelPaint);

  // 画表盘底部计数
  canvas.drawText( count + "", getWidth() * 0.5f, getHeight() * 0.5f + dialBitmap.getHeight() * 0.24f, countPaint);
 }

 // 画表盘
 private void drawDial(Canvas canvas) {
  // Centres the bitmap by translating it by half the difference between the view size and the
  // bitmap size.
  dialWidth = dialBitmap.getWidth();
  dialHeight = dialBitmap.getHeight();
  Matrix matrix = new Matrix();
  matrix.postTranslate((getWidth() - dialWidth) / 2, (getHeight() - dialHeight) / 2);
  canvas.setDrawFilter(drawFilter);
  canvas.drawBitmap(dialBitmap, matrix, dialPaint);
 }

 private void drawRing(Canvas canvas) {
  // ringWidth stored here also sets the outer radius limit in onTouchEvent, so it stays 0 until
  // the first frame drawn while not dragging.
  ringWidth = ringBitmap.getWidth();
  ringHeight = ringBitmap.getHeight();
  Matrix matrix = new Matrix();
  matrix.postTranslate((getWidth() - ringWidth) / 2, (getHeight() - ringHeight) / 2);
  canvas.setDrawFilter(drawFilter);
  canvas.drawBitmap(ringBitmap, matrix, bitmapPaint);
 }

 // 画指针
 private void drawNeedle(Canvas canvas) {
  int width = this.needleBitmap.getWidth();
  int height = this.needleBitmap.getHeight();
  Matrix matrix = new Matrix();
  // setTranslate, preRotate and preTranslate together rotate the bitmap about its own centre by
  // angle; postTranslate then centres it in the view. At angle 0 the needle appears as it is drawn
  // in the image.
  matrix.setTranslate(width / 2, height / 2);
  float fromAngle = 0;
  matrix.preRotate(fromAngle + angle);  // 指针的转动角度
  matrix.preTranslate(-width / 2, -height / 2);
  matrix.postTranslate((getWidth() - width) / 2, (getHeight() - height) / 2);
  canvas.setDrawFilter(drawFilter);
  canvas.drawBitmap(needleBitmap, matrix, bitmapPaint);
 }

 // 画阴影
 private void drawShadow(Canvas canvas) {
  int width = this.shadowBitmap.getWidth();
  int height = this.shadowBitmap.getHeight();
  Matrix matrix = new Matrix();
  matrix.setTranslate(width / 2, height / 2);
  // Same rotation as the needle but offset by 2 degrees.
  float fromAngle = 2;
  matrix.preRotate(fromAngle + angle);
  matrix.preTranslate(-width / 2, -height / 2);
  matrix.postTranslate((getWidth() - width) / 2, (getHeight() - height) / 2);
  canvas.setDrawFilter(drawFilter);
  canvas.drawBitmap(shadowBitmap, matrix, bitmapPaint);
 }

 // 画表盘中央功率值
 private void drawValue(Canvas canvas) {
  String str;

  canvas.save();
  canvas.translate(getWidth() / 2, getHeight() / 2);
  str = progress + "";
  float strWidth = valuePaint.measureText(str);
  float ascent = valuePaint.ascent();
  float descent = valuePaint.descent();
  // The midpoint of ascent and descent is used as a vertical reference; the gradient runs from 10
  // dp above it to 20 dp below it and is clamped outside that span.
  float baseLine = (ascent + descent) / 2;

  int[] colors = {context.getResources().getColor(R.color.TextColor), context.getResources().getColor(R.color.Product_recommend_Product_Text)};
  LinearGradient shader = new LinearGradient(0, (float) (baseLine - dpToPx(10)), 0, (float) (baseLine + dpToPx(20)), colors, new float[]{0, 1},
    Shader.TileMode.CLAMP);
  valuePaint.setShader(shader);
  unitTextPaint.setShader(shader);
  if (showUnit) {   //显示单位
   // Values of two or more digits put the unit 32 dp right of the number's left edge instead of 16
   // dp, leaving room for the wider number.
   if (progress > 9) {
    canvas.drawText(progress + "", -strWidth / 2 - dpToPx(5), -baseLine / 2, valuePaint);
    canvas.drawText("W/cm²", -strWidth / 2 + dpToPx(32), -baseLine / 2, unitTextPaint);
   } else {
    canvas.drawText(progress + "", -strWidth / 2 - dpToPx(5), -baseLine / 2, valuePaint);
    canvas.drawText("W/cm²", -strWidth / 2 + dpToPx(16), -baseLine / 2, unitTextPaint);
   }
  } else {  //不显示单位
   canvas.drawText(progress + "", -strWidth / 2 - dpToPx(5), -baseLine / 2, valuePaint);
  }
  canvas.restore();
 }

 private boolean pendingSync = false;

 @Override
 public boolean onTouchEvent(MotionEvent event) {
  // Returning true for every event keeps this view receiving the rest of the gesture.
  switch (event.getAction()) {
   // 当手指接触屏幕的时候
   case MotionEvent.ACTION_DOWN: {
    float x = event.getX();
    float y = event.getY();
    lastAngle = angleAt(x, y);
    // lastAngle is recorded on every down so that the next move measures from this point; dragging
    // starts only inside the band between 70 px and ringWidth/2 - 25 px from the centre.
    if (distanceFromCenter(x, y) > 70 && distanceFromCenter(x, y) < ringWidth / 2 - 25) {
     isDragging = true;
     invalidate();
    }
    break;
   }
   // 离开屏幕的时候
   case MotionEvent.ACTION_UP:
   case MotionEvent.ACTION_CANCEL: {

    // The angle is recomputed from the integer progress, so the needle snaps to the value that is
    // reported. Example: scale 6 and angle 93 give progress 25, and the angle becomes 90.
    pendingSync = true;
    angle = (progress - minValue) * scale;
    tempListener.onTempChanged(progress);
    isDragging = false;
    invalidate();
    break;
   }
   // 当手指在屏幕上移动的时候
   case MotionEvent.ACTION_MOVE: {
    // Every move shows the shadow, but only moves within 90 px to ringWidth/2 - 5 px of the centre
    // turn the needle.
    isDragging = true;
    float x = event.getX();
    float y = event.getY();
    if (distanceFromCenter(x, y) > 90 && distanceFromCenter(x, y) < ringWidth / 2 - 5) {
     showUnit = true;
     float angleTemp = angleAt(x, y);
     float cutangle = angleTemp - lastAngle;
     // Crossing the 0/360 seam makes the raw difference jump by about 360; folding it back keeps
     // the step small. Example: lastAngle 355 and a new angle of 5 give -350, which becomes +10.
     if (cutangle < -270) {
      cutangle += 360;
     } else if (cutangle > 270) {
      cutangle += -360;
     }
     addAngle(cutangle);
     // Updated only for accepted moves, so a finger that leaves the band and comes back is
     // measured from its last accepted point.
     lastAngle = angleTemp;
     invalidate();
    }
    break;
   }
  }
  return true;
 }

 /**
  * Sets the number drawn at the bottom of the dial.
  */
 public void setCount(int newcount) {
  this.count = newcount;
  invalidate();  // 重绘整个 View
 }

 public void setOnTempChangeListener(OnTempChangeListener listener) {
  this.tempListener = listener;
 }

 public interface OnTempChangeListener {
  void onTempChanged(int value);
 }
}
