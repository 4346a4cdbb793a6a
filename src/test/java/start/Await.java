package start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpHandler;

import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import standin.StandInServer;

/** For tests: runs the main looper while the app's threads and the stand-ins answer. */
public final class Await {
    private Await() {
    }

    /** Polls (10 s at most) until the check gives a value other than null or false, and returns it. */
    public static <T> T until(Callable<T> check) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** A stand-in reply held until the gate opens, so the test can act while the request is under way. */
    public static HttpHandler heldReply(final CountDownLatch gate, final String json) {
        return ex -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            StandInServer.json(ex, json);
        };
    }

    /** Leaves the screen (pause, stop, destroy), then opens the gate of its held reply and lets that reply arrive. */
    public static void leaveThenAnswer(ActivityController<?> screen, CountDownLatch gate) throws InterruptedException {
        screen.pause().stop().destroy();
        gate.countDown();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
