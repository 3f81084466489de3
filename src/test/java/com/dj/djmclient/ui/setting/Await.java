/*
 * Polls a condition for up to 30 s of wall-clock time, idling the main looper and sleeping 10 ms
 * between tries. The sleep gives replies handled off the main thread time to be posted, and the
 * idle runs them. A condition still false after the deadline fails the test.
 */
package com.dj.djmclient.ui.setting;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until an HTTP answer from the API stand-in has been handled. */
final class Await {
    static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
