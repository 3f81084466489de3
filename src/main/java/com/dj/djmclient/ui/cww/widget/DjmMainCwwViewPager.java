/*
 * A ViewPager whose swiping stays off until setPagingEnabled(true): while disabled, both touch
 * hooks return false, so pages change only through setCurrentItem.
 */
package com.dj.djmclient.ui.cww.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class DjmMainCwwViewPager extends ViewPager {

    private boolean pagingEnabled=false;

    public DjmMainCwwViewPager(Context context) {
        super(context);
    }

    public DjmMainCwwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        super.addOnPageChangeListener(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves touches to the page content; not consuming in onTouchEvent
        // blocks swipes.
        if (!pagingEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pagingEnabled) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setPagingEnabled(boolean enabled){
        this.pagingEnabled=enabled;
    }
}
