/*
 * Shows at most one confirmation dialog at a time, held in the static field current, which
 * showIfAbsent fills and which the buttons, the key listener and dismissCurrent clear. The right
 * button closes the dialog and then calls the one static OnConfirmListener set through
 * setOnConnectListener. The left button only closes it.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.dj.djmclient.R;

public class ConfirmDialog extends Dialog {
    private Context context;

    public static ConfirmDialog current = null;
    /**
     * Static, so one listener serves every ConfirmDialog and stays set until it is replaced.
     */
    private static OnConfirmListener listener = null;

    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        // A failure while inflating the layout or wiring the buttons is printed and swallowed, and
        // the dialog object is still created.
        try{
            this.context = context;
            setContentView(R.layout.dialog_confirm);
            initButtons(this.context);
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * 销毁dialog
     */
    public static void dismissCurrent() {
        try{
            if (current != null) {
                // Only cancel is called here, while the button handlers call both cancel and
                // dismiss.
                current.cancel();
                current = null;
            }
        }catch (Exception er){
            er.printStackTrace();
        }
    }

    Button confirmButton;
    Button cancelButton;
    // 初始化dialog 按钮
    private void initButtons(final Context context) {
        cancelButton = findViewById(R.id.confirm_btn_left);
        // Both handlers act on the static current rather than on this instance.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current.cancel();
                current.dismiss();
                current = null;
            }
        });

        confirmButton = findViewById(R.id.confirm_btn_right);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current.cancel();
                current.dismiss();
                // current is cleared before onConfirm runs, so the listener can open a new dialog
                // through showIfAbsent.
                current = null;
                if(listener != null){
                    listener.onConfirm();
                }
            }
        });
    }


    /**
     * 显示dialog
     */
    public static void showIfAbsent(final Activity activity){
        try{
            // Does nothing while a dialog is already held or when activity is null.
            if (current == null && activity != null) {
                current = new ConfirmDialog(activity);
                // Any key event, down or up, finishes the activity. Returning false keeps the
                // dialog's own key handling. current is cleared with it, so the next activity
                // can show its own dialog.
                current.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        current = null;
                        if(activity != null){
                            activity.finish();
                        }
                        return false;
                    }
                });
                current.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public interface OnConfirmListener{
        void onConfirm();
    }

    /**
     * Replaces the listener for all confirm dialogs; passing null turns the callback off.
     */
    public static void setOnConnectListener(OnConfirmListener listener){
        ConfirmDialog.listener = listener;
    }

    @Override
    public void show() {
        super.show();
    }
}
