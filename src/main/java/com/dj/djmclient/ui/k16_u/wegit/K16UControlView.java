/*
 * Takes the K13 dial's behaviour and its static locked switch unchanged; setLevel only forwards to
 * setValue.
 */
package com.dj.djmclient.ui.k16_u.wegit;

import android.content.Context;
import android.util.AttributeSet;

import com.dj.djmclient.ui.k13.wegit.K13ControlView;
import com.dj.djmclient.ui.m2.wegit.M2ControlView;

/** Dial of the K16-U screen: the K13 dial, whose value is set with setLevel. */
public class K16UControlView extends K13ControlView {

    /**
     * Adds nothing to M2ControlView.TempChangeListener; it only gives that type a name under this
     * class.
     */
    public interface OnTempChangeListener extends M2ControlView.TempChangeListener {
    }

    public K16UControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int value, boolean compact) {
        setValue(value, compact);
    }
}
