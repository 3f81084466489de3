/*
 * Gives the K16 screen its own dial type while reusing the K13 dial unchanged; only the
 * XML-inflation constructor exists.
 */
package com.dj.djmclient.ui.zyfsy.wegit;

import android.content.Context;
import android.util.AttributeSet;

import com.dj.djmclient.ui.k13.wegit.K13ControlView;

/** Dial of the K16 screen: the K13 dial. */
public class K16ControlView extends K13ControlView {

    public K16ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
