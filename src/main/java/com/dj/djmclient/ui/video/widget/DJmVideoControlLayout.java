/*
 * Base layout for player controls that schedules an automatic hide on the view's message queue:
 * startAutoHide restarts a three-second timer, cancelAutoHide drops it, and when it fires
 * controlsHidden is set before hideControls runs.
 */
package com.dj.djmclient.ui.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 播放器控件的容器: hides the controls a few seconds after they were shown.
 */
public class DJmVideoControlLayout extends RelativeLayout {

    private static final long AUTO_HIDE_DELAY = 3000;

    /** true while the controls are hidden. */
    protected boolean controlsHidden;

    /**
     * Runs on the UI thread through postDelayed; the flag is set first so an override of
     * hideControls already sees the hidden state.
     */
    private final Runnable autoHide = new Runnable() {
        @Override
        public void run() {
            controlsHidden = true;
            hideControls();
        }
    };

    public DJmVideoControlLayout(Context context) {
        super(context);
    }

    public DJmVideoControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJmVideoControlLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startAutoHide() {
        // Removing first makes repeated calls restart the countdown instead of queueing several
        // hides.
        removeCallbacks(autoHide);
        postDelayed(autoHide, AUTO_HIDE_DELAY);
    }

    public void cancelAutoHide() {
        removeCallbacks(autoHide);
    }

    /**
     * Does nothing in this class; hiding any visible view needs an override.
     */
    public void hideControls() {
    }
}
