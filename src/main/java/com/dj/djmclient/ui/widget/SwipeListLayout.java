/*
 * Lets a list row be dragged left to reveal an action view laid out behind it at the right edge.
 * The first child is the revealed view and the second is the row; both are fetched by index in
 * onFinishInflate, so the XML must hold exactly that order. ViewDragHelper captures only the row,
 * clamps its left edge, and on release snaps it open or closed through setState. The stored state
 * lets onLayout put an open row back after any relayout. A listener hears drag start and end and
 * each real open/close change.
 */
package com.dj.djmclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

/**
 * 可左滑的列表项：第一个子 View 是滑开后露出的操作区（如编辑），第二个子 View 是列表项本身
 */
public class SwipeListLayout extends FrameLayout {

    public enum SwipeState {
        Open, Close
    }

    public interface SwipeListener {
        void onSwipeStateChanged(SwipeState state);

        void onSwipeStart();

        void onSwipeEnd();
    }

    private final ViewDragHelper dragHelper;
    private View hiddenView;
    private View itemView;
    private SwipeState state = SwipeState.Close;
    private SwipeListener listener;

    public SwipeListLayout(Context context) {
        this(context, null);
    }

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the row is draggable; a drag that begins on the revealed view is not
                // captured.
                return child == itemView;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the row's left edge within [-hiddenWidth, 0]: with a 200 px action view, a
                // drag to -350 stops at -200 and a drag past 0 stops at 0.
                return Math.max(-hiddenView.getWidth(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return hiddenView.getWidth();
            }

            @Override
            public void onViewDragStateChanged(int dragState) {
                if (listener == null) {
                    return;
                }
                // Settling is not reported, so onSwipeEnd fires only after the snap animation ends
                // and the helper is idle.
                if (dragState == ViewDragHelper.STATE_DRAGGING) {
                    listener.onSwipeStart();
                } else if (dragState == ViewDragHelper.STATE_IDLE) {
                    listener.onSwipeEnd();
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Any leftward fling opens and any rightward fling closes; with no velocity the
                // row opens only past half the hidden width, e.g. 101 px of 200 opens and 100 px
                // closes.
                boolean open = xvel < 0 || (xvel == 0 && -itemView.getLeft() > hiddenView.getWidth() / 2);
                setState(open ? SwipeState.Open : SwipeState.Close, true);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hiddenView = getChildAt(0);
        itemView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // After the FrameLayout pass, the action view is pinned to the right edge and the row is
        // shifted by the saved state, so an open row stays open after a relayout.
        super.onLayout(changed, left, top, right, bottom);
        int width = hiddenView.getMeasuredWidth();
        hiddenView.layout(getWidth() - width, 0, getWidth(), hiddenView.getMeasuredHeight());
        int offset = state == SwipeState.Open ? -width : 0;
        itemView.layout(offset, 0, offset + itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
    }

    /**
     * 打开或关闭；smooth 为 true 时滑动过去
     */
    public void setState(SwipeState newState, boolean smooth) {
        int target = newState == SwipeState.Open ? -hiddenView.getWidth() : 0;
        // smoothSlideViewTo returns true while motion remains, and the invalidate keeps
        // computeScroll stepping; otherwise the row jumps by the remaining distance, e.g. from -50
        // to -200 it moves by -150.
        if (smooth && dragHelper.smoothSlideViewTo(itemView, target, 0)) {
            postInvalidateOnAnimation();
        } else {
            itemView.offsetLeftAndRight(target - itemView.getLeft());
        }
        // Only real changes reach the listener: closing a closed row repositions it but sends no
        // callback.
        if (state != newState) {
            state = newState;
            if (listener != null) {
                listener.onSwipeStateChanged(newState);
            }
        }
    }

    public void setOnSwipeStatusListener(SwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper can track it
        // even when no child took the down event.
        return true;
    }
}
