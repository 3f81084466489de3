/*
 * Binds the shared MessageDialog builder to a PauseDialog with the pause_powder text; cancel
 * closes it, and the screen adds confirm's action through confirmButton.
 */
package dialog;

import android.app.Activity;

import com.dj.djmclient.R;

/**
 * The powder chamber is not at its start position; confirm reports the powder change.
 */
public class PauseDialog extends MessageDialog {

    public PauseDialog(Activity activity) {
        super(activity);
    }

    public static class PauseDialogBuilder extends MessageDialog.Builder<PauseDialog> {
        public PauseDialogBuilder(Activity activity) {
            super(activity, new PauseDialog(activity), R.string.pause_powder);
        }
    }
}
