/*
 * K21 host on BaseDjmHostActivity. Its hooks go through two static listeners set with the static
 * setters, plus the K21FunctionFragment kept from createWorkPage. The settings tab and a verified
 * time call those listeners directly. The back check counts a missing listener as zero time, and a
 * rescan is skipped when there is no fragment.
 */
package com.dj.djmclient.ui.k21.activity;

import androidx.fragment.app.Fragment;

import com.dj.djmclient.ui.host.BaseDjmHostActivity;
import com.dj.djmclient.ui.k21.fragment.K21FunctionFragment;

/**
 * K21 host: the five pages of {@link BaseDjmHostActivity}. The work page registers itself through
 * the static setters.
 */
public class K21MainActivity extends BaseDjmHostActivity {

    /** Receives the stored remaining time after a successful verification. */
    public interface FragmentCallback {
        void onRemainingTimeUpdate(String remainingTime);
    }

    /** Told when the settings tab opens; a remaining time above zero makes back prompt. */
    public interface VersionListener {
        void onIdle();

        long getRemainingTime();
    }

    /**
     * Static, so a registered listener stays until it is replaced, across host instances.
     */
    private static FragmentCallback timeListener;
    private static VersionListener versionListener;
    private K21FunctionFragment functionFragment;

    public static void setFragmentCallback(FragmentCallback listener) {
        timeListener = listener;
    }

    public static void setOnSendVersionListener(VersionListener listener) {
        versionListener = listener;
    }

    @Override
    protected Fragment createWorkPage() {
        // Keeps the created page so restartScan can reach it; the same object is returned.
        return functionFragment = new K21FunctionFragment();
    }

    @Override
    protected void onSettingsPage() {
        versionListener.onIdle();
    }

    @Override
    protected void onTimeVerified(String remainingTime) {
        timeListener.onRemainingTimeUpdate(remainingTime);
    }

    @Override
    protected long remainingTime() {
        // Without a registered listener the time counts as zero, so back then finishes.
        return versionListener == null ? 0 : versionListener.getRemainingTime();
    }

    @Override
    protected void restartScan() {
        if (functionFragment != null) {
            functionFragment.restartScan();
        }
    }
}
