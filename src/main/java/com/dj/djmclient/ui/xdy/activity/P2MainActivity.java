/*
 * Plugs the P2 work page into the shared host's hooks and forwards them to listeners kept in
 * static fields. The fragment made here is also kept so restartScan can reach it. A verified
 * remaining time goes to the registered time listener; the settings hook and the remaining-time
 * query go to the version listener. Because the fields are static, the last registration wins and
 * outlives any one activity instance.
 */
package com.dj.djmclient.ui.xdy.activity;

import androidx.fragment.app.Fragment;

import com.dj.djmclient.ui.host.BaseDjmHostActivity;
import com.dj.djmclient.ui.xdy.fragment.P2FunctionFragment;

/**
 * P2 (K2) host: the five pages of {@link BaseDjmHostActivity}. The work page registers itself through
 * the static setters.
 */
public class P2MainActivity extends BaseDjmHostActivity {

    /** Receives the stored remaining time after a successful verification. */
    public interface BleStateListener {
        void onRemainingTimeSync(String remainingTime);
    }

    /** Told when the settings tab opens; a remaining time above zero makes back prompt. */
    public interface VersionListener {
        void onPowerIdle();

        long getRemainingTime();
    }

    private static BleStateListener timeListener;
    private static VersionListener versionListener;
    private P2FunctionFragment functionFragment;

    public static void register(BleStateListener listener) {
        timeListener = listener;
    }

    public static void setOnSendVersionListener(VersionListener listener) {
        versionListener = listener;
    }

    @Override
    protected Fragment createWorkPage() {
        // Stored so restartScan reaches the same fragment the host shows.
        return functionFragment = new P2FunctionFragment();
    }

    @Override
    protected void onSettingsPage() {
        versionListener.onPowerIdle();
    }

    @Override
    protected void onTimeVerified(String remainingTime) {
        timeListener.onRemainingTimeSync(remainingTime);
    }

    @Override
    protected long remainingTime() {
        // Gives zero while no version listener is registered.
        return versionListener == null ? 0 : versionListener.getRemainingTime();
    }

    @Override
    protected void restartScan() {
        if (functionFragment != null) {
            functionFragment.restartScan();
        }
    }
}
