/*
 * Builds a Dialog from an inflated layout, with an image view and an image button looked up from
 * it. The caller constructs a Builder with an Activity, calls create(), and then works with the
 * two public view fields. create() sets no content on the image and attaches no click handler.
 */
package com.dj.djmclient.ui.setting.bean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class RenewPayDialog extends Dialog {

    public RenewPayDialog(Context context) {
        super(context);
    }

    public RenewPayDialog(Context context, int theme) {
        super(context, theme);
    }

    protected RenewPayDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public static class Builder {
        private Activity context;
        /**
         * Both view fields stay null until create() runs. Each call to create() points them at the
         * views of the newest dialog.
         */
        public ImageView djm_set_renew_qr_image;
        public ImageButton djm_set_renew_qr_image_delete;

        public Builder(Activity context) {
            this.context = context;
        }

        @SuppressLint("InflateParams")
        public RenewPayDialog create() {
            // Gets the inflater from the Activity's system services, so the views are created in
            // that Activity's context.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The numeric argument goes to the two-argument constructor above, which passes it to
            // Dialog as its theme.
            RenewPayDialog dialog = new RenewPayDialog(context, 2131886844);
            // The root is null, so the inflated view has no parent when it is added to the dialog
            // below.
            View layout = inflater.inflate(2131492917, null);

            djm_set_renew_qr_image = layout.findViewById(2131297616);
            djm_set_renew_qr_image_delete = layout.findViewById(2131297617);

            dialog.addContentView(layout, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            return dialog;
        }
    }

}
