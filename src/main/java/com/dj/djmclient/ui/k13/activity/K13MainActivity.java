/*
 * K13 host on BaseDjmHostActivity. Its hooks go through two static listeners set with the static
 * setters, plus the K13FunctionFragment kept from createWorkPage. The settings tab and a verified
 * time call those listeners directly. The back check counts a missing listener as zero time, and a
 * rescan is skipped when there is no fragment.
 */
package com.dj.djmclient.ui.k13.activity;

import androidx.fragment.app.Fragment;

import com.dj.djmclient.ui.host.BaseDjmHostActivity;
import com.dj.djmclient.ui.k13.fragment.K13FunctionFragment;

/**
 * K13 host: the five pages of {@link BaseDjmHostActivity}. The work page registers itself through
 * the static setters.
 */
public class K13MainActivity extends BaseDjmHostActivity {

    /** Receives the stored remaining time after a successful verification. */
    public interface ConnectListener {
        void onRemainingTimeChanged(String remainingTime);
    }

    /** Told when the settings tab opens; a remaining time above zero makes back prompt. */
    public interface SendVersionListener {
        void onDeviceReset();

        long getRemainingTime();
    }

    /**
     * Static, so a registered listener stays until it is replaced, across host instances.
     */
    private static ConnectListener timeListener;
    private static SendVersionListener versionListener;
    private K13FunctionFragment functionFragment;

    public static void setOnConnectListener(ConnectListener listener) {
        timeListener = listener;
    }

    public static void setOnSendVersionListener(SendVersionListener listener) {
        versionListener = listener;
    }

    @Override
    protected Fragment createWorkPage() {
        // Keeps the created page so restartScan can reach it; the same object is returned.
        return functionFragment = new K13FunctionFragment();
    }

    @Override
    protected void onSettingsPage() {
        versionListener.onDeviceReset();
    }

    @Override
    protected void onTimeVerified(String remainingTime) {
        timeListener.onRemainingTimeChanged(remainingTime);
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
