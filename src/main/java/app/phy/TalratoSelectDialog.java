/*
 * Shows the project names from TITLES as a single-choice list; the tapped position is used both as
 * the project number and as the index into detailOf, so TITLES and the details array must stay in
 * the same order. The dialog is dismissed before the listener is told.
 */
package app.phy;

import android.app.Activity;
import android.app.AlertDialog;

import app.talrato.TalratoData;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.dzzjy.bean.DjmDzjjProjectDetail;

/**
 * The K6 project picker: the 16 projects by name; a tap hands the project number (0 to 15) and
 * its detail (scheme, symptoms, acupoints) to the listener. The names and sets follow the work
 * fragment's onProjectSelected switch.
 */
public class TalratoSelectDialog {

    public interface ProjectSelectListener {
        void onProjectSelected(int projectType, DjmDzjjProjectDetail detail);
    }

    /** Project names, by project number. */
    static final int[] TITLES = {2131821284, 2131820702, 2131821776, 2131820641, 2131821413, 2131820627,
            2131820668, 2131821327, 2131821113, 2131821468, 2131821283, 2131821282, 2131820653, 2131821112,
            2131821351, 2131821429};

    /** The detail of each project number, from the same set its acupoints come from. */
    static DjmDzjjProjectDetail detailOf(int projectType) {
        // Rebuilt on each call from the current TalratoData values; a projectType outside 0..15
        // throws ArrayIndexOutOfBoundsException.
        DjmDzjjProjectDetail[] details = {TalratoData.detailB, TalratoData.detailC, TalratoData.detailD,
                TalratoData.detailF, TalratoData.detailG, TalratoData.detailK, TalratoData.detailA,
                TalratoData.detailM, TalratoData.detailN, TalratoData.detailE, TalratoData.detailH,
                TalratoData.detailU, TalratoData.detailI, TalratoData.detailJ, TalratoData.detailO,
                TalratoData.detailL};
        return details[projectType];
    }

    /** Shows the list with the current project (-1 and below: none) checked. */
    public static void show(Activity activity, final ProjectSelectListener listener, int projectType) {
        String[] names = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            names[i] = activity.getString(TITLES[i]);
        }
        // projectType is the row shown checked; Android's single-choice list checks no row for -1.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.k6_select_project)
                .setSingleChoiceItems(names, projectType, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onProjectSelected(which, detailOf(which));
                })
                .show();
    }
}
