/*
 * Builds the dialog anew on each call and keeps the newest one in a public static field, replacing
 * any earlier one.
 */
package photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import app.talrato.TalratoEntry;

/**
 * Shows an acupoint of the inquiry screen (name, location, effect); choosing it hands the entry
 * back to the caller as the Serializable extra "codedContent" with RESULT_OK.
 */
public class PhotoHelper {

    public static AlertDialog dialog;

    public static void showPhoto(final Activity activity, final TalratoEntry entry) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(entry.getTalrato_name()))
                .setMessage(activity.getString(entry.getTalrato_location()) + "\n" + activity.getString(entry.getTalrato_effect()))
                .setPositiveButton("选择", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The result is set before finish so the caller receives it; the negative
                        // button has no listener and only closes the dialog.
                        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("codedContent", entry));
                        activity.finish();
                    }
                })
                .setNegativeButton("返回", null)
                .create();
        dialog.show();
    }
}
