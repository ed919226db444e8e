/*
 * Holds the single answer of an asynchronous call, success or failure, for a test thread to wait
 * on. The callback thread sets the fields before counting down, so after await returns they can be
 * read from the returned object.
 */
package stubs;

import static org.junit.Assert.assertTrue;

import com.solrodor.xueche.emp.d.ResultCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A ResultCallback a test can wait on. */
public class CallResult implements ResultCallback {
    /**
     * Count of one: the first answer releases await, but a later answer still overwrites the
     * fields.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    public volatile boolean ok;
    public volatile Object value;
    public volatile int code;
    public volatile String message;

    @Override
    public void onSuccess(Object response) {
        ok = true;
        value = response;
        done.countDown();
    }

    @Override
    public void onFailed(int responseCode, String msg) {
        code = responseCode;
        message = msg;
        done.countDown();
    }

    public CallResult await() {
        try {
            // Fails the test if no answer comes within ten seconds; on failure ok stays false.
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return this;
    }
}
