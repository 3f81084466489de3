/*
 * Uses one progress number as both the shown percent and the position, so the label sits at the
 * same percent it reads, which treats progress as running 0 to 100.
 */
package com.dj.djmclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older S520 screen's label above its progress bar: the value at the thumb's place.
 */
public class SeekBarUpTextView extends SeekBarUpTextView_ns {

    public SeekBarUpTextView(Context context) {
        super(context);
    }

    public SeekBarUpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        setProgressValue(progress, progress);
    }
}
