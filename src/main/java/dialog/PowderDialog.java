/*
 * Gives the shared MessageDialog builder a PowderDialog and the reset_device text; the screen
 * supplies confirm's action through the builder.
 */
package dialog;

import android.app.Activity;

import com.dj.djmclient.R;

/**
 * Asks before the device returns to its starting settings.
 */
public class PowderDialog extends MessageDialog {

    public PowderDialog(Activity activity) {
        super(activity);
    }

    public static class PowderDialogBuilder extends MessageDialog.Builder<PowderDialog> {
        public PowderDialogBuilder(Activity activity) {
            super(activity, new PowderDialog(activity), R.string.reset_device);
        }
    }
}
