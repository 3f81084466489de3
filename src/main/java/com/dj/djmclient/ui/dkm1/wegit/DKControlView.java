/*
 * Reuses the M2 power dial unchanged, except that its limit hook reads the static adjustable flag,
 * so setting the flag affects every DKControlView at once.
 */
package com.dj.djmclient.ui.dkm1.wegit;

import android.content.Context;
import android.util.AttributeSet;

import com.dj.djmclient.ui.m2.wegit.M2ControlView;

/** Power dial of the DKM1 screen: the M2 dial with its own flag. */
public class DKControlView extends M2ControlView {

    /** When set, a release at or above 60 is pinned to 60. */
    public static boolean adjustable;

    /**
     * Adds nothing to TempChangeListener; it only gives the listener a name under this class.
     */
    public interface OnTempChangeListener extends TempChangeListener {
    }

    public DKControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean limitOn() {
        return adjustable;
    }
}
