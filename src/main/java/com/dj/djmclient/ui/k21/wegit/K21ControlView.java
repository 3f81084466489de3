/*
 * Extends the M2 dial with a static modeFlag read through limitOn, and with a listener type of its
 * own that is adapted to the M2 one.
 */
package com.dj.djmclient.ui.k21.wegit;

import android.content.Context;
import android.util.AttributeSet;

import com.dj.djmclient.ui.m2.wegit.M2ControlView;

/** Power dial of the K21 screen: the M2 dial with its own flag, set by modes 1 and 2. */
public class K21ControlView extends M2ControlView {

    /** When set, a release at or above 60 is pinned to 60. */
    public static boolean modeFlag;

    public interface TempChangeListener {
        void onTempChanged(int value);
    }

    public K21ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean limitOn() {
        return modeFlag;
    }

    public void setOnTempChangeListener(TempChangeListener listener) {
        // The cast selects the M2 overload, so this method does not call itself; the method
        // reference wraps the given listener and passes each value on.
        setOnTempChangeListener((M2ControlView.TempChangeListener) listener::onTempChanged);
    }
}
