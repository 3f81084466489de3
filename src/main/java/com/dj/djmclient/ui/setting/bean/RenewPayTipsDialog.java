/*
 * Builds a Dialog from an inflated layout that holds one image button. create() wires that button
 * so a click dismisses the dialog it belongs to. A caller makes a Builder with an Activity, calls
 * create(), and shows the returned dialog.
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
import android.widget.RelativeLayout;

public class RenewPayTipsDialog extends Dialog {

    public RenewPayTipsDialog(Context context) {
        super(context);
    }

    public RenewPayTipsDialog(Context context, int theme) {
        super(context, theme);
    }

    protected RenewPayTipsDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public static class Builder {
        private Activity context;
        /**
         * Null before create() is called. Each create() call reassigns it to the button of the
         * dialog built by that call.
         */
        public ImageButton djm_set_renew_success_delete;

        public Builder(Activity context) {
            this.context = context;
        }

        @SuppressLint("InflateParams")
        public RenewPayTipsDialog create() {
            // Uses the Activity held by the Builder as the source of the inflater, so the layout
            // is inflated in that Activity's context.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The number is passed as the theme argument of the two-argument constructor above.
            RenewPayTipsDialog dialog = new RenewPayTipsDialog(context, 2131886844);
            View layout = inflater.inflate(2131492918, null);

            djm_set_renew_success_delete = layout.findViewById(2131297618);
            // The listener captures the local dialog variable, so each button dismisses only the
            // dialog created in the same create() call. Dismissing does not reset the Builder's
            // field.
            djm_set_renew_success_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.addContentView(layout, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);


            return dialog;
        }
    }

}
