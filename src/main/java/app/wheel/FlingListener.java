/*
 * Passes the vertical velocity of a fling to the WheelView's scrollBy so the wheel keeps
 * scrolling; horizontal velocity is ignored. Returning true marks the fling as handled.
 */
package app.wheel;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.contrarywind.view.WheelView;

// 定义一个惯性滚动手势监听器
public final class FlingListener extends GestureDetector.SimpleOnGestureListener {
    private final WheelView wheelView;

    public FlingListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        wheelView.scrollBy(velocityY);
        return true;
    }
}
