/*
 * Replaces Robolectric's paused-clock SystemClock.sleep with a real Thread.sleep, so code that
 * ticks on sleep advances in wall time. Every other SystemClock call keeps its inherited shadow
 * behaviour.
 */
package com.dj.djmclient.ui;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock.sleep waits for real, as on a device. Robolectric's own only moves its clock on, so
 * a page's countdown thread (a tick a second on SystemClock.sleep) would spend the whole paid
 * time at once and then spin. Use with {@code @Config(shadows = RealSleep.class)}.
 */
@Implements(SystemClock.class)
public class RealSleep extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The catch clears the interrupt flag, so it is set again and a caller's loop can
            // still see it; the sleep then returns early.
            Thread.currentThread().interrupt();
        }
    }
}
