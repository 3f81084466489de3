/*
 * Shows an update prompt whose OK button asks a single static listener to download (1) or install
 * (2), the choice being made by the button's current text; cancel closes the dialog. Two static
 * references are kept: instance, created and reused through getInstance, and netDialog, managed by
 * showDialog and myDismiss. dismiss clears both and the context, so the next getInstance builds a
 * fresh dialog with the context it is given.
 */
package com.dj.djmclient.update;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dj.djmclient.R;

public class UpdateAppDialog extends Dialog implements View.OnClickListener
{
    private Context context;
    private TextView tv_cancel, tv_ok, tv_content;
    /**
     * Shared by every dialog; it must be set through setOnUpdateListener before OK is clicked with
     * the loading or install text, because onClick calls it without a null check.
     */
    private static OnUpdateListener mListener;
    int action = 0;// 为1表示下载  为2表示安装
    public static UpdateAppDialog netDialog = null;
    private static UpdateAppDialog instance = null;

    public UpdateAppDialog(Context context)
    {
        super(context, R.style.transparentFrameWindowStyle);

        this.context = context;
        // 加载dialog布局
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_update_app, null));

        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    /**
     * The context passed here is used only when the dialog is first built; later calls return the
     * same dialog until dismiss clears instance.
     */
    public static UpdateAppDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (UpdateAppDialog.class) {
                if (instance == null) {
                    instance = new UpdateAppDialog(context);
                }
            }
        }
        return instance;
    }

    public static void myDismiss()
    {

        if (netDialog != null)
        {
            if (netDialog.isShowing())
            {
                netDialog.dismiss();
            }
            netDialog = null;
        }
    }

    @Override
    public void dismiss()
    {
        // Clearing instance lets the next getInstance build a new dialog instead of returning this
        // dismissed one.
        netDialog = null;
        context = null;
        instance = null;
        super.dismiss();
    }

    public static void showDialog(Context context, boolean state)
    {
        if (state)
        {
            // myDismiss always leaves netDialog null, so the check below always passes and a new
            // dialog replaces any one already shown.
            myDismiss();
            if (netDialog == null)
            {
                netDialog = new UpdateAppDialog(context);
                netDialog.show();
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == tv_ok.getId())
        {
            // Hiding cancel after OK means the dialog can no longer be closed through that button
            // once a download or install has been requested.
            tv_cancel.setVisibility(View.GONE);
            // The text decides the action: the loading string sends 1 and the install string sends
            // 2, while any other text, such as the progress text, does nothing.
            if (tv_ok.getText().equals(context.getResources().getString(R.string.loading)))
            {
                mListener.notifyUpdate(1);
            }
            else if (tv_ok.getText().equals(context.getResources().getString(R.string.install)))
            {
                mListener.notifyUpdate(2);

            }

        }
        else if (v.getId() == tv_cancel.getId())
        {
            dismiss();
        }
    }

    public static void clearDialog()
    {
        netDialog = null;
    }

    public static void setOnUpdateListener(OnUpdateListener callback) 
    {
        UpdateAppDialog.mListener = callback;
    }

    /**
     * Sets the OK button's text, not tv_content, and that text later chooses the action in
     * onClick.
     */
    public void setContent(String msg)
    {
        tv_ok.setText(msg);
    }


    public interface OnUpdateListener
    {
        void notifyUpdate(int action);
    }

}
