/*
 * Gives the shared MessageDialog builder a VerifyDialog with the verify_handle text; the screen
 * wires confirm through the builder's confirmButton.
 */
package dialog;

import android.app.Activity;

import com.dj.djmclient.R;

/**
 * The handle version has not arrived; confirm asks for it again.
 */
public class VerifyDialog extends MessageDialog {

    public VerifyDialog(Activity activity) {
        super(activity);
    }

    public static class VerifyDialogBuilder extends MessageDialog.Builder<VerifyDialog> {
        public VerifyDialogBuilder(Activity activity) {
            super(activity, new VerifyDialog(activity), R.string.verify_handle);
        }
    }
}
