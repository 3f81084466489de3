/*
 * Callback a K6 host activity implements to open the acupoint inquiry screen.
 */
package app.helper;

/**
 * Implemented by the K6 host activities: opens the acupoint inquiry screen, whose choice comes back
 * to the host (request 4).
 */
public interface ActivityActionListener {
    void openTalratoInquiry();
}
