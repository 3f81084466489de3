/*
 * Binds the shared MessageDialog builder to a ChangeDialog with the change_powder_prompt text; the
 * screen sets the confirm action through the builder's confirmButton.
 */
package dialog;

import android.app.Activity;

import com.dj.djmclient.R;

/**
 * Asks the user to change the powder; confirm reports the change (31 02 2D 03).
 */
public class ChangeDialog extends MessageDialog {

    public ChangeDialog(Activity activity) {
        super(activity);
    }

    public static class ChangeDialogBuilder extends MessageDialog.Builder<ChangeDialog> {
        public ChangeDialogBuilder(Activity activity) {
            super(activity, new ChangeDialog(activity), R.string.change_powder_prompt);
        }
    }
}
