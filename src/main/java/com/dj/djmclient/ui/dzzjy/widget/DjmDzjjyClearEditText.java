/*
 * An EditText that consumes a finger lift over its right-hand compound drawable and empties the
 * text; every other touch goes to the normal EditText handling.
 */
package com.dj.djmclient.ui.dzzjy.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Search field of the K6 lists; a tap on its right-hand drawable, when the layout gives one, clears
 * the text.
 */
public class DjmDzjjyClearEditText extends EditText {

    public DjmDzjjyClearEditText(Context context) {
        super(context);
    }

    public DjmDzjjyClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DjmDzjjyClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of the compound drawables is the right-hand one; with none set it is null and
        // the field acts as a plain EditText.
        Drawable clear = getCompoundDrawables()[2];
        // The hit zone is the drawable's intrinsic width just inside the right padding: width 400,
        // padding 16 and a 48px icon give x above 336. Only ACTION_UP clears, so the earlier down
        // and move events still reach the superclass.
        if (clear != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getPaddingRight() - clear.getIntrinsicWidth()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
