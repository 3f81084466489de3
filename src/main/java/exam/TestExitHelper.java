/*
 * Keeps at most one exit question on screen through a static dialog field: confirmExit builds and
 * shows it, and reset closes it and clears the field.
 */
package exam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.test.NewTheoryTestActivity;

/**
 * Asks before an answered exam is left: confirming submits the answers, cancelling goes back to
 * the exam. One question is shown at a time.
 */
public class TestExitHelper {
    /**
     * Stays set after a button closes the question, so the showing check, not the null check,
     * decides whether a new one may open.
     */
    private static AlertDialog dialog;

    /** Closes the question, if one is showing (the answers are being submitted). */
    public static void reset() {
        if (dialog != null) {
            if (dialog.isShowing()) dialog.dismiss();
            dialog = null;
        }
    }

    public static void confirmExit(final Activity activity) {
        // A second call while the question is up does nothing.
        if (activity == null || activity.isFinishing() || (dialog != null && dialog.isShowing())) return;
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.test_exit_confirm)
                .setNegativeButton(R.string.test_cancel, null)
                .setPositiveButton(R.string.test_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Only an exam screen gets its answers committed; for any other activity
                        // the button just closes the question.
                        if (activity instanceof NewTheoryTestActivity) {
                            ((NewTheoryTestActivity) activity).commitAnswers(false);
                        }
                    }
                })
                .show();
    }
}
