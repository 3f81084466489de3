/*
 * K16-U host on BaseDjmHostActivity. Its hooks go through two static listeners set with the static
 * setters, plus the K16UFunctionFragment kept from createWorkPage. The settings tab and a verified
 * time call those listeners directly. The back check counts a missing listener as zero time, and a
 * rescan is skipped when there is no fragment.
 */
package com.dj.djmclient.ui.k16_u.activity;

import androidx.fragment.app.Fragment;

import com.dj.djmclient.ui.host.BaseDjmHostActivity;
import com.dj.djmclient.ui.k16_u.fragment.K16UFunctionFragment;

/**
 * K16-U host: the five pages of {@link BaseDjmHostActivity}. The work page registers itself through
 * the static setters.
 */
public class K16UMainActivity extends BaseDjmHostActivity {

    /** Receives the stored remaining time after a successful verification. */
    public interface OnStatusListener {
        void onTimeUpdate(String remainingTime);
    }

    /** Told when the settings tab opens; a remaining time above zero makes back prompt. */
    public interface OnSendVersionListener {
        void onStatusChanged();

        long getRemainingTime();
    }

    /**
     * Static, so a registered listener stays until it is replaced, across host instances.
     */
    private static OnStatusListener timeListener;
    private static OnSendVersionListener versionListener;
    private K16UFunctionFragment functionFragment;

    public static void setOnStatusListener(OnStatusListener listener) {
        timeListener = listener;
    }

    public static void setOnSendVersionListener(OnSendVersionListener listener) {
        versionListener = listener;
    }

    @Override
    protected Fragment createWorkPage() {
        // Keeps the created page so restartScan can reach it; the same object is returned.
        return functionFragment = new K16UFunctionFragment();
    }

    @Override
    protected void onSettingsPage() {
        versionListener.onStatusChanged();
    }

    @Override
    protected void onTimeVerified(String remainingTime) {
        timeListener.onTimeUpdate(remainingTime);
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
