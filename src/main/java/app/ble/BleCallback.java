/*
 * Single-method listener through which parsed device frames reach a screen.
 */
package app.ble;

/**
 * Receives each frame that {@link DataPacket#dispatch(String, BleCallback)} accepts.
 */
public interface BleCallback {

    void onDataReceived(DataPacket packet);
}
