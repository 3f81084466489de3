/*
 * Shows long toasts through one static Toast, so repeated calls update a single toast instead of
 * stacking separate ones. Both methods ignore a null context and print any exception. The toast
 * built from the first context passed is kept in the static field and reused by showToast.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast = null;

    @SuppressLint("ShowToast")
    public static void showToast(final Context context, final String msg) {
        if (context != null) {
            try {
                if (toast == null) {
                    toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
                } else {
                    toast.setText(msg);
                }
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("ShowToast")
    public static void showToastFresh(final Context context, final String msg) {
        if (context != null) {
            try {
                if (toast == null) {
                    toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
                } else {
                    // Cancelling hides the old toast at once, and a fresh one is then built from
                    // the current context.
                    toast.cancel();
                    toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
                }
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}
