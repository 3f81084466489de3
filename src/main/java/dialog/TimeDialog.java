/*
 * Starts with the time_short text, which the screen replaces through the builder's messageText;
 * confirm's action also comes from the screen.
 */
package dialog;

import android.app.Activity;

import com.dj.djmclient.R;

/**
 * The time left is shorter than the chosen mode; the screen writes the message.
 */
public class TimeDialog extends MessageDialog {

    public TimeDialog(Activity activity) {
        super(activity);
    }

    public static class TimeDialogBuilder extends MessageDialog.Builder<TimeDialog> {
        public TimeDialogBuilder(Activity activity) {
            super(activity, new TimeDialog(activity), R.string.time_short);
        }
    }
}
