/*
 * Holds static link state in two fields. init records the host activity and clears the last
 * request; send records the request code it is given. Neither call talks to the device; both only
 * write the fields.
 */
package app.ble;

import android.app.Activity;

/**
 * Link state shared by the DataPacket screens: the activity they run in, and the last
 * request their periodic task made while a session runs.
 */
public class ConnectHelper {

    /** The request of the periodic task that runs while a session is on. */
    public static final int KEEP_ALIVE = 1;

    private static Activity activity;
    private static int lastRequest;

    public static void init(Activity host) {
        activity = host;
        lastRequest = 0;
    }

    public static void send(int request) {
        lastRequest = request;
    }
}
