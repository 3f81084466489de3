/*
 * Builds one dialog message from string resources: the tab picks which texts of the project detail
 * to join, one per line, and for the map tab entryAt first finds the acupoint through the row's
 * marker item. Every text passes through append, which skips -1, so a missing text leaves no blank
 * line.
 */
package app.phy;

import android.app.Activity;
import android.app.AlertDialog;

import app.talrato.TalratoEntry;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.dzzjy.bean.DjmDzjjProjectDetail;
import com.dj.djmclient.ui.dzzjy.bean.DjmDzzjyTalratoItem;

/**
 * Opens a project's pages: tab 0 the scheme (acupoint selection and therapeutic principle), tab 1
 * the map (the acupoint of row {@code index}: name, location, effect), tab 2 the symptoms.
 * Texts of -1 (the custom project's) are left out.
 */
public class TalratoDetailNavigator {

    public static void open(Activity activity, int tab, int projectType, DjmDzjjProjectDetail detail,
                            DjmDzzjyTalratoItem[] items, int index) {
        StringBuilder text = new StringBuilder();
        int title;
        // Any tab other than 0 or 1 shows the symptoms.
        if (tab == 0) {
            title = R.string.k6_phy_scheme;
            append(activity, text, detail.getAlveolus());
            append(activity, text, detail.getTherapeutic_principle());
        } else if (tab == 1) {
            title = R.string.k6_talrato_map;
            TalratoEntry entry = entryAt(detail, items, index);
            if (entry != null) {
                append(activity, text, entry.getTalrato_name());
                append(activity, text, entry.getTalrato_location());
                append(activity, text, entry.getTalrato_effect());
            }
        } else {
            title = R.string.k6_summary_of_symptoms;
            append(activity, text, detail.getSummary_of_symptoms());
        }
        // With nothing appended, as when no acupoint is found, the dialog shows an empty message
        // under the title.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(text.toString()).show();
    }

    /** The acupoint whose marker is the one of row {@code index}. */
    private static TalratoEntry entryAt(DjmDzjjProjectDetail detail, DjmDzzjyTalratoItem[] items, int index) {
        // Two steps: the item at row index gives a marker id, then that id is looked up in the
        // detail's photo list; no list or no match returns null.
        if (detail.getTalrato_photo_list() == null) {
            return null;
        }
        // The first match wins; later items with the same position are not looked at.
        for (DjmDzzjyTalratoItem item : items) {
            if (item.getPosition() == index) {
                for (TalratoEntry entry : detail.getTalrato_photo_list()) {
                    if (entry.getId() == item.getId()) {
                        return entry;
                    }
                }
            }
        }
        return null;
    }

    private static void append(Activity activity, StringBuilder text, int res) {
        if (res != -1) {
            // The newline goes only between texts, so the message never starts with one.
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(activity.getString(res));
        }
    }
}
