/*
 * Single-choice list of COUNT waveform labels; the channel passed in is handed back unchanged
 * together with the tapped 0-based index.
 */
package app.phy;

import android.app.Activity;
import android.app.AlertDialog;

import com.dj.djmclient.R;

/**
 * The waveform picker of one K6 channel: waveforms 1 to {@link #COUNT}; a tap hands the channel
 * row and the 0-based waveform to the listener.
 */
public class WaveFormDialog {

    public interface WaveFormListener {
        void onWaveFormSelected(int channel, int waveForm);
    }

    static final int COUNT = 8;

    public static void show(Activity activity, final WaveFormListener listener, final int channel, int waveForm) {
        String[] names = new String[COUNT];
        for (int i = 0; i < COUNT; i++) {
            // Labels are numbered from 1 while the reported index is 0-based: tapping the label
            // for 2 reports 1.
            names[i] = activity.getString(R.string.k6_wave_form, i + 1);
        }
        // waveForm is the 0-based current choice to show checked; -1 checks none.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.k6_select_wave_form)
                .setSingleChoiceItems(names, waveForm, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onWaveFormSelected(channel, which);
                })
                .show();
    }
}
