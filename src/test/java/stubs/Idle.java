package stubs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds, while background work (network) goes on. */
public final class Idle {
    private Idle() {
    }

    /** Counted in 20 ms steps: the app's clock under Robolectric is not the wall clock. */
    private static final int STEPS = 750;

    public static void until(String what, BooleanSupplier condition) {
        for (int step = 0; ; step++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, step < STEPS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets background work that has nothing to wait on finish, and runs what it posted. */
    public static void settle(long ms) {
        for (long step = 0; step < ms / 20; step++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
