/*
 * Connects the K16 work page to the shared host. Each hook is passed on to a listener stored in a
 * static field: the verified remaining time goes to the time listener, while the settings hook and
 * the remaining-time query go to the version listener. The fragment is stored on creation for
 * restartScan. Static storage means a later registration replaces the earlier one, and it survives
 * this activity instance.
 */
package com.dj.djmclient.ui.zyfsy.activity;

import androidx.fragment.app.Fragment;

import com.dj.djmclient.ui.host.BaseDjmHostActivity;
import com.dj.djmclient.ui.zyfsy.fragment.K16FunctionFragment;

/**
 * K16 host: the five pages of {@link BaseDjmHostActivity}. The work page registers itself through
 * the static setters.
 */
public class K16MainActivity extends BaseDjmHostActivity {

    /** Receives the stored remaining time after a successful verification. */
    public interface RemainingTimeListener {
        void onTimeChanged(String remainingTime);
    }

    /** Told when the settings tab opens; a remaining time above zero makes back prompt. */
    public interface SendVersionListener {
        void onReady();

        long getRemainingTime();
    }

    private static RemainingTimeListener timeListener;
    private static SendVersionListener versionListener;
    private K16FunctionFragment functionFragment;

    public static void setOnRemainingTimeListener(RemainingTimeListener listener) {
        timeListener = listener;
    }

    public static void setOnSendVersionListener(SendVersionListener listener) {
        versionListener = listener;
    }

    @Override
    protected Fragment createWorkPage() {
        // Kept so restartScan acts on the fragment the host displays.
        return functionFragment = new K16FunctionFragment();
    }

    @Override
    protected void onSettingsPage() {
        versionListener.onReady();
    }

    @Override
    protected void onTimeVerified(String remainingTime) {
        timeListener.onTimeChanged(remainingTime);
    }

    @Override
    protected long remainingTime() {
        // Zero whenever no version listener has registered.
        return versionListener == null ? 0 : versionListener.getRemainingTime();
    }

    @Override
    protected void restartScan() {
        if (functionFragment != null) {
            functionFragment.restartScan();
        }
    }
}
