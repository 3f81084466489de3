/*
 * Shows at most one prompt dialog at a time, held in the static field current; showPrompt uses the
 * plain layout, and showPromptWithText also fills its text view. The left button closes the
 * prompt. The right button closes it and finishes the Context it was built with. Any key event
 * also closes it and clears current, so a later show call can build a new one. While a prompt is
 * held, both show methods only log.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dj.djmclient.R;

import app.util.Logger;

public class PromptDialog extends Dialog {
    private Context context;

    public static PromptDialog current = null;
    private static OnConnectListener connectListener;
    public PromptDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
        setContentView(R.layout.dialog_prompt);
        initButtons(this.context);
    }



    /**
     * 销毁dialog
     */
    public static void dismissCurrent() {
        try{
            if (current != null) {
                // Calls both cancel and dismiss before clearing the static field.
                current.cancel();
                current.dismiss();
                current = null;
            }
        }catch (Exception er){
            er.printStackTrace();
        }
    }


    public Button cancelButton;
    public Button exitButton;
    // 初始化dialog 按钮
    private void initButtons(Context context) {
        cancelButton = findViewById(R.id.btn_left);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current.cancel();
                current.dismiss();
                current = null;
            }
        });

        exitButton = findViewById(R.id.btn_right);
        // The handler casts the constructor's context to Activity; both static show methods pass
        // an Activity, so the cast holds on those paths.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current.cancel();
                current.dismiss();
                current = null;
                ((Activity) context).finish();
            }
        });
    }


    /**
     * 显示dialog
     */
    public static void showPrompt(Activity activity){
        if(current == null){
            Logger.logDebug("test","-------null---");
            current = new PromptDialog(activity);
            current.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Runs on every key event, down or up. Returning false leaves the dialog's
                    // default key handling to run as well.
                    current.dismiss();
                    current = null;
                    return false;
                }
            });
            current.show();
        }else{
            Logger.logDebug("test","-------不为空---");
        }
    }

    /**
     * 显示dialog   --简单文字方式
     */
    public static void showPromptWithText(Activity activity,String strText){
        // An existing prompt is kept as it is, so strText is not applied to it.
        if(current == null){
            Logger.logDebug("test","-------null---");
            current = new PromptDialog(activity,strText);
            current.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    current.dismiss();
                    current = null;
                    return false;
                }
            });
            current.show();
        }else{
            Logger.logDebug("test","-------不为空---");
        }
    }


    /**
     * 显示dialog   --简单文字方式
     */
    public PromptDialog(@NonNull Context context,String strText) {
        super(context, R.style.MyDialog);
        this.context = context;
        setContentView(R.layout.dialog_prompt);
        initButtons(this.context);
        // Set after initButtons, so this constructor shares the button wiring of the one-argument
        // constructor and only adds the text.
        TextView textView = findViewById(R.id.show_text);
        textView.setText(strText);
    }


    public interface OnConnectListener{
    }

    public static void setOnConnectListener(OnConnectListener listener){
        connectListener = listener;
    }

    @Override
    public void show() {
        super.show();
    }
}
