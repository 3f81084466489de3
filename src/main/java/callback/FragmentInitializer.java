/*
 * Callbacks a work controller makes into its screen: remaining time, seconds run for saving, and
 * power state.
 */
package callback;

/**
 * What a work controller reports to its screen: the countdown, each operated second (for the
 * record) and the device's water/power state.
 */
public interface FragmentInitializer {
    void onTimeUpdate(int remaining);

    void onPeriodicSave(int seconds);

    void onPowerChanged(boolean open);
}
