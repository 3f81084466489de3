/*
 * Adds to TempControlView only a static switch read through limitOn, and resetControl, a public
 * way to call reset.
 */
package com.dj.djmclient.ui.k13.wegit;

import android.content.Context;
import android.util.AttributeSet;

import com.dj.djmclient.ui.xdy.wegit.TempControlView;

/**
 * Temperature dial of the K13 screen, and the base of the K16 and K16-U dials, whose screens set
 * this class's flag.
 */
public class K13ControlView extends TempControlView {

    /** When set, a release at or above 60 is pinned to 60. */
    public static boolean locked;

    public K13ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean limitOn() {
        return locked;
    }

    public void resetControl() {
        reset();
    }
}
