/*
 * Shows the firmware update prompt and, once the user confirms, also serves as the progress
 * display. Two static slots track dialogs: instance, from getInstance, which UpdateMcuUtil uses
 * for the prompt and the progress text, and netDialog, from showDialog. The OK click reports to a
 * static listener, which must be registered through setOnUpdateListener first because onClick
 * calls it without a null check. dismiss clears every static reference, so the next getInstance
 * builds a fresh dialog.
 */
package com.dj.djmclient.update;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dj.djmclient.R;

public class UpdateMcuDialog extends Dialog implements View.OnClickListener {

    private TextView tv_ok;
    private TextView tv_content;
    private TextView tv_cancel;
    private static UpdateMcuDialog instance;
    private Context context;
    public static UpdateMcuDialog netDialog;
    /**
     * Guards the OK button. It is 0 until the first confirmation and 1 afterwards, so repeated
     * taps never start a second update from the same dialog.
     */
    int action = 0;
    private static OnUpdateListener mListener;

    public UpdateMcuDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_device_update, null);
        setContentView(view);
        tv_ok = (TextView) findViewById(R.id.tv_dialog_device_update_ok);
        tv_cancel = view.findViewById(R.id.tv_dialog_device_update_cancel);
        tv_content = view.findViewById(R.id.tv_dialog_device_update_content);
        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    /**
     * The context argument only matters on the first call after a dismiss. Later calls return the
     * existing dialog whatever context is passed.
     */
    public static UpdateMcuDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (UpdateMcuDialog.class) {
                if (instance == null) {
                    instance = new UpdateMcuDialog(context);
                }
            }
        }
        return instance;
    }


    public static void myDismiss() {
        if (netDialog != null) {
            if (netDialog.isShowing()) {
                netDialog.dismiss();
            }
            netDialog = null;
        }
    }

    /**
     * @param isUpdate 是否需要显示
     */
    public static void showDialog(Context context, boolean isUpdate) {
        // When isUpdate is false nothing happens. Otherwise any netDialog that is showing is
        // closed and replaced by a new one.
        if (isUpdate) {
            myDismiss();
            if (netDialog == null) {
                netDialog = new UpdateMcuDialog(context);
                netDialog.setCanceledOnTouchOutside(true);
                netDialog.show();
            }
        }
    }

    @Override
    public void dismiss() {
        // The statics are cleared before super.dismiss, so getInstance and showDialog never hand
        // back a dismissed dialog.
        netDialog = null;
        context = null;
        instance = null;
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tv_ok.getId() && action == 0) {
            action = 1;
            mListener.notifyUpdate(1);
            // Once cancel is hidden, the user cannot close the dialog during download and
            // programming. UpdateMcuUtil dismisses it when programming reports 100%.
            tv_cancel.setVisibility(View.GONE);
        } else if (v.getId() == tv_cancel.getId()) {
            dismiss();
        }
    }

    public static void clearDialog() {
        netDialog = null;
    }

    public static void setOnUpdateListener(OnUpdateListener listener) {
        mListener = listener;
    }

    /**
     * The text goes into the OK button, which is where the download and programming percentages
     * appear.
     */
    public void setContent(String content){
        tv_ok.setText(content);
    }

    public interface OnUpdateListener {
        void notifyUpdate(int action);
    }
}
