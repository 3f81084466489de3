/*
 * Builds and shows a new AlertDialog on each call; only the positive button reaches the callback,
 * while the negative button just closes the dialog.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.dj.djmclient.R;

/**
 * 使用移动网络缓存视频前的确认框
 */
public class PermissionDialog {

    /** message null: the default mobile-data prompt. */
    public static void show(Activity activity, final PermissionCallback callback, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message != null ? message : activity.getString(R.string.djm_mobile_net_prompt))
                .setNegativeButton(R.string.video_dialog_cancel, null)
                .setPositiveButton(R.string.video_dialog_confirm, (dialog, which) -> {
                    // callback may be null, and confirm then only closes the dialog.
                    if (callback != null) {
                        callback.onConfirm();
                    }
                })
                .show();
    }

    public interface PermissionCallback {
        void onConfirm();
    }
}
