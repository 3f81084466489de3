/*
 * Builder fills a given dialog with the dialog_common layout, sets the message and makes cancel
 * dismiss the dialog; subclasses only choose the message and the dialog type.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dj.djmclient.R;

/**
 * The S520 dialogs' common shape (layout dialog_common): a message, a cancel button that closes
 * the dialog and a public confirm button whose action the screen sets.
 */
public class MessageDialog extends Dialog {

    public MessageDialog(Activity activity) {
        super(activity);
    }

    /**
     * D carries the subclass type, so create() returns it without a cast.
     */
    public static class Builder<D extends MessageDialog> {
        public final Button confirmButton;
        public final Button cancelButton;
        public final TextView messageText;
        private final D dialog;

        public Builder(Activity activity, D dialog, int message) {
            this.dialog = dialog;
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_common, null);
            messageText = view.findViewById(R.id.common_dialog_message);
            confirmButton = view.findViewById(R.id.common_dialog_confirm);
            cancelButton = view.findViewById(R.id.common_dialog_cancel);
            messageText.setText(message);
            // Only cancel gets a listener here; confirm does nothing until the screen sets one on
            // confirmButton.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Builder.this.dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            // Touches outside the dialog don't close it, so the user must pick a button.
            dialog.setCanceledOnTouchOutside(false);
        }

        /**
         * Returns the same dialog on every call, not yet shown.
         */
        public D create() {
            return dialog;
        }
    }
}
