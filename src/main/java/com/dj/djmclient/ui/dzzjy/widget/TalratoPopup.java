/*
 * Wraps a PopupWindow that the nested Builder assembles from a content view and a size. create()
 * makes a focusable window that also closes on touches outside it. The wrapper only shows that
 * window at a given position and dismisses it.
 */
package com.dj.djmclient.ui.dzzjy.widget;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup of the K6 birth-chart screen, built with Builder(activity).setContentView(v)
 * .setSize(w, h).create() and shown with showAtLocation.
 */
public class TalratoPopup {

    private final PopupWindow window;

    private TalratoPopup(PopupWindow window) {
        this.window = window;
    }

    public TalratoPopup showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
        // Returns this, so showing can be chained straight after create().
        return this;
    }

    public void dismiss() {
        window.dismiss();
    }

    public static class Builder {
        private final Activity activity;
        private View contentView;
        /**
         * Width and height stay 0 unless setSize is called; create passes them unchanged to the
         * PopupWindow.
         */
        private int width;
        private int height;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public TalratoPopup create() {
            // The last argument makes the window focusable, so it takes key events such as back
            // while it is shown.
            PopupWindow window = new PopupWindow(contentView, width, height, true);
            window.setOutsideTouchable(true);
            return new TalratoPopup(window);
        }
    }
}
