/*
 * Sets the text to the value with a percent sign and shifts the view sideways so that its center
 * sits at the given percent of the parent's width.
 */
package com.dj.djmclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The percentage shown above a progress bar, moved along with the bar's thumb.
 */
public class SeekBarUpTextView_ns extends AppCompatTextView {

    public SeekBarUpTextView_ns(Context context) {
        super(context);
    }

    public SeekBarUpTextView_ns(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows value (in %) at position (0-100 % of the parent's width). */
    public void setProgressValue(int value, int position) {
        setText(value + "%");
        // Needs the parent and this view laid out first, since before layout their widths read 0;
        // e.g. parent 400, label 40, position 25 gives a shift of 80.
        View parent = (View) getParent();
        if (parent != null) {
            setTranslationX(parent.getWidth() * position / 100f - getWidth() / 2f);
        }
    }
}
