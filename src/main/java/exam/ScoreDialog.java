/*
 * Puts the exam score in a dialog that back presses and outside taps can't close, so its single
 * button is the only way out, and that button also finishes the activity.
 */
package exam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dj.djmclient.R;

/**
 * Shows the score of a submitted exam; its button closes the exam screen.
 */
public class ScoreDialog {
    public static void show(final Activity activity, int score) {
        // Nothing is shown when there is no activity or it is already finishing.
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.test_score_title)
                .setMessage(activity.getString(R.string.test_score_message, score))
                .setCancelable(false)
                .setPositiveButton(R.string.test_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .show();
    }
}
