/*
 * Draws its image clipped to a circle. onMeasure forces a square whose side is the smaller
 * measured dimension and stores half of that side as radius. onDraw then turns the drawable into a
 * Bitmap and scales it through a BitmapShader so the bitmap's shorter side spans the diameter,
 * then paints a circle of that radius. onDraw needs radius from an earlier measure pass and a
 * drawable already set.
 */
package com.dj.djmclient.ui.choose.ranking.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class DjmRankingCircleImageView extends ImageView {

    private int radius;// 圆形的半径
    private Paint paint;// 画笔
    /**
     * Factor from bitmap pixels to view pixels, worked out again on every draw.
     */
    private float scale;

    public DjmRankingCircleImageView(Context context) {
        super(context);
    }

    public DjmRankingCircleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DjmRankingCircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // A new Paint and shader are made on every draw, so each draw picks up the current
        // drawable.
        paint = new Paint();
        // 读取图片
        Bitmap bitmap = toBitmap(getDrawable());
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Example: radius 50 and a 200×300 bitmap give scale 100/200 = 0.5. The scaled image is
        // 100×150, and with no translation the circle shows its top-left 100×100 area.
        scale = (this.radius * 2f)/Math.min(bitmap.getHeight(),bitmap.getWidth());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // Centring at (radius, radius) fills the square that onMeasure gives the view.
        canvas.drawCircle(radius, radius, radius, paint);
    }

    /**
     * A BitmapDrawable's own bitmap is used as it is; any other drawable is drawn into a new
     * ARGB_8888 bitmap at its intrinsic size.
     */
    private Bitmap toBitmap(Drawable drawable){
        if(drawable instanceof BitmapDrawable){
            return ((BitmapDrawable)drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds comes before draw so the drawable paints exactly over the new w×h bitmap.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);

        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取视图宽高和半径
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        radius = size / 2;
        // Replaces the measured size with the square, so the circle drawn in onDraw fills the
        // view.
        setMeasuredDimension(size,size);
    }
}
