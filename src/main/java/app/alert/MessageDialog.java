/*
 * Shows a message in a plain alert whose one OK button only closes it. Nothing is shown if the
 * activity is null or already finishing.
 */
package app.alert;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 显示设备上报的故障信息 (如 "E0x"), 点确定关闭
 */
public class MessageDialog {

    public static void showMessage(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
