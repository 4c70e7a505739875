package com.dh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs what the main looper has queued, as the app's UI thread would. */
public final class Loopers {

    private Loopers() {
    }

    public static void idle() {
        // Robolectric runs the main looper's queue only when it is idled, so tests call this
        // instead of waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (at most 10 s). */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        // Deadline of 10 000 ms. On timeout this returns false, and the caller's assert reports
        // the failure.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return true;
            }
            // The 20 ms pause lets other threads post work to the looper between idles.
            Thread.sleep(20);
        }
        return false;
    }
}
