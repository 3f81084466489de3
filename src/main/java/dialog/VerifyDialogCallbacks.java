/*
 * Keeps at most one notice alive through a static field: show() first dismisses the previous one,
 * then builds a MessageDialog with the due or near text and wires both buttons to the callback.
 */
package dialog;

import android.app.Activity;
import android.view.View;

import com.dj.djmclient.R;

/**
 * The powder-change notice shown before the paid-time check when the server says the powder
 * must be changed (confirm = changed) or its change is near.
 */
public class VerifyDialogCallbacks {

    public interface VerifyCallback {
        void onVerifySuccess();

        void onCancel();
    }

    /**
     * Holds the shown dialog, and with it its Activity, until dismiss() runs.
     */
    private static MessageDialog dialog;

    public static void show(Activity activity, boolean changePowder, final VerifyCallback callback) {
        dismiss();
        final MessageDialog.Builder<MessageDialog> builder = new MessageDialog.Builder<>(activity,
                new MessageDialog(activity), changePowder ? R.string.powder_change_due : R.string.powder_change_near);
        dialog = builder.create();
        builder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm leaves the dialog open; the caller closes it with dismiss().
                callback.onVerifySuccess();
            }
        });
        builder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onCancel();
            }
        });
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when the dialog is already hidden, so repeated calls do
        // nothing.
        dialog = null;
    }
}
