/*
 * A Dialog with the MyDialog theme. Its Builder sets the shared loading layout and turns off
 * cancelling by touching outside. create returns the dialog without showing it.
 */
package widget;

import android.app.Dialog;
import android.content.Context;

import com.dj.djmclient.R;

/**
 * A loading dialog built in the builder form: {@code new LoadingDialog.Builder(context).create()}.
 * It shows the shared loading view and can't be cancelled by touches outside.
 */
public class LoadingDialog extends Dialog {

    /**
     * Using this constructor directly gives a dialog with no content view and with outside-touch
     * cancelling still on.
     */
    public LoadingDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.setContentView(R.layout.custom_dialog_loading_view);
            // Only outside touches are turned off; the back key can still cancel the dialog.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
