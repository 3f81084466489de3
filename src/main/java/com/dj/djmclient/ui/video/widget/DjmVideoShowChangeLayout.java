/*
 * Builds a centered text label in code and shows it briefly with either a stored percent or a seek
 * position over the duration. showView reads only the stored fields, so callers set the volume or
 * brightness percent with the setters before calling it. Each show restarts a one-second timer
 * that hides the whole layout, so rapid updates keep it visible.
 */
package com.dj.djmclient.ui.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dj.djmclient.R;

import app.util.DurationFormatter;

/**
 * 手势调节时的提示: volume, brightness or seek position, shown for a moment in the middle.
 */
public class DjmVideoShowChangeLayout extends FrameLayout {

    private final TextView textView;
    private int volumeProgress;
    private int brightnessProgress;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public DjmVideoShowChangeLayout(Context context) {
        this(context, null);
    }

    public DjmVideoShowChangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setTextColor(0xFFFFFFFF);
        textView.setBackgroundColor(0x99000000);
        textView.setPadding(24, 12, 24, 12);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Hidden until the first show call.
        setVisibility(GONE);
    }

    public void setVolumeProgress(int percent) {
        volumeProgress = percent;
    }

    public void setBrightnessProgress(int percent) {
        brightnessProgress = percent;
    }

    /** 1 音量, 2 亮度 */
    public void showView(int type) {
        // Any type other than 1 is treated as brightness, for both the label and the value.
        show(getContext().getString(type == 1 ? R.string.video_volume : R.string.video_brightness)
                + " " + (type == 1 ? volumeProgress : brightnessProgress) + "%");
    }

    public void showSeekProgress(long position, long duration) {
        // Milliseconds are cut to whole seconds before formatting; e.g. 65400 ms becomes 65.
        show(DurationFormatter.formatMinSecClamped((int) (position / 1000)) + "/"
                + DurationFormatter.formatMinSecClamped((int) (duration / 1000)));
    }

    private void show(String text) {
        textView.setText(text);
        setVisibility(VISIBLE);
        // Removing the pending hide first makes each call restart the one-second countdown.
        removeCallbacks(hide);
        postDelayed(hide, 1000);
    }
}
