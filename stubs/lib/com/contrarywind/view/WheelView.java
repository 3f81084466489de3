// Stand-in for the unserved contrarywind wheelview library (WheelView): a View whose wheel offset
// flings with a given vertical velocity, the one member the app's gesture listener calls.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.OverScroller;

/**
 * Draws nothing and has no adapter, unlike the library's WheelView, which renders its adapter's
 * items; here only the scroll offset moves.
 */
public class WheelView extends View {
    private final OverScroller scroller;
    private float totalScrollY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
    }

    /** Flings the wheel with the given vertical velocity (px/s); a downward fling turns items back. */
    public void scrollBy(float velocityY) {
        scroller.forceFinished(true);
        scroller.fling(0, Math.round(totalScrollY), 0, Math.round(-velocityY),
                0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            totalScrollY = scroller.getCurrY();
            postInvalidateOnAnimation();
        }
    }
}
