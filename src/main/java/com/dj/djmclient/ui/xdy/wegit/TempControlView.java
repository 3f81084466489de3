/*
 * Adapts the M2 dial for the P2 screen by driving its lock hook from a static flag and giving its
 * listener and value setters P2 names.
 */
package com.dj.djmclient.ui.xdy.wegit;

import android.content.Context;
import android.util.AttributeSet;

import com.dj.djmclient.ui.m2.wegit.M2ControlView;

/**
 * Temperature dial of the P2 screen: the M2 dial, whose listener is told onTempChanged and whose
 * value is set with setTemperature.
 */
public class TempControlView extends M2ControlView {

    /** Set by the modes that lock the dial: a release at or above 60 is pinned to 60. */
    public static boolean tempLocked;

    public interface OnTempChangeListener {
        void onTempChanged(int value);
    }

    public TempControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean limitOn() {
        // The flag is static, so setting it locks every instance of this dial at once.
        return tempLocked;
    }

    public void setOnTempChangeListener(OnTempChangeListener listener) {
        // The method reference wraps the P2 listener as the parent's TempChangeListener; the cast
        // selects the parent's overload so this method does not call itself.
        setOnTempChangeListener((TempChangeListener) listener::onTempChanged);
    }

    public void setTemperature(int value, boolean compact) {
        // Passes both arguments straight to the parent's setValue.
        setValue(value, compact);
    }
}
