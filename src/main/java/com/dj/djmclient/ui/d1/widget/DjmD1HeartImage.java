/*
 * Draws three bitmaps side by side and, while running, scrolls them left two pixels per redraw,
 * about every 50 ms. init decodes the bitmaps and places them at offsets 0, one width and two
 * widths. start sets running and requests a redraw, and each onDraw paints the frames, shifts them
 * and schedules the next draw until stop clears the flag.
 */
package com.dj.djmclient.ui.d1.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.util.DensityUtil;

public class DjmD1HeartImage extends View {

    private Bitmap[] frames;
    private int frameWidth;
    private float spacingPx = DensityUtil.dip2px(getContext(), 2);
    private float offsetFirst = 0;
    private float offsetSecond;
    private float offsetThird;
    private boolean running;
    private Paint paint;
    /**
     * True until the first onDraw, which resizes the view's layout params to one frame.
     */
    private boolean firstDraw = true;

    public DjmD1HeartImage(Context context) {
        super(context);
        init();
    }

    public DjmD1HeartImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DjmD1HeartImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        frames = new Bitmap[3];
        frames[0] = BitmapFactory.decodeResource(getResources(), 2131231105);
        frames[1] = BitmapFactory.decodeResource(getResources(), 2131231104);
        frames[2] = BitmapFactory.decodeResource(getResources(), 2131231103);

        // Every offset is measured in the first bitmap's width.
        frameWidth = frames[0].getWidth();
        offsetSecond = frameWidth;
        offsetThird = frameWidth * 2;

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void start() {
        running = true;
        postInvalidate();
    }

    public void stop() {
        running = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (firstDraw) {
            firstDraw = false;
            // The first draw sets the size once, using the layout params the parent has already
            // assigned.
            final ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) getLayoutParams();
            params.width = frames[0].getWidth();
            params.height = frames[0].getHeight();
            setLayoutParams(params);
            canvas.drawBitmap(frames[0], offsetFirst, 0, paint);
        }
        canvas.drawBitmap(frames[0], offsetFirst, 0, paint);
        canvas.drawBitmap(frames[1], offsetSecond, 0, paint);
        canvas.drawBitmap(frames[2], offsetThird, 0, paint);

        // Scroll the three frames left, wrapping them back to the right once they leave the view
        if (running) {
            // With 100-px frames, after 100 steps offsetFirst is -200 and offsetThird is 0, so the
            // first frame jumps to 100 and reenters on the right.
            if (offsetThird <= 0 && offsetFirst <= 0 - (frameWidth * 2)) {
                offsetFirst = frameWidth;
            }
            // The second and third frames are moved back together once the second frame has
            // scrolled more than two widths off the left edge.
            if (offsetFirst <= 0 && offsetSecond < 0 - (frameWidth * 2)) {
                offsetSecond = frameWidth;
                offsetThird = frameWidth * 2;
            }
            offsetFirst -= 2;
            offsetSecond -= 2;
            offsetThird -= 2;
            // The view re-posts its own redraw, so the loop continues until stop clears running
            // before the next draw.
            postInvalidateDelayed(50);
        }
    }
}
