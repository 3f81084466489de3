/*
 * One-method callback for a session's second-by-second countdown.
 */
package app.callback;

/**
 * Told by PhyController of each second of a K6 session: the remaining seconds (0 and above), then
 * -1 once the session has run out.
 */
public interface ActivityCallback {
    void onProgress(int seconds);
}
