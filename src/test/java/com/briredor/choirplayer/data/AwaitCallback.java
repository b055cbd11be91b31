/*
 * Collects the one outcome of an asynchronous repository call so a test can wait for it. await
 * drains the Robolectric main looper, with short sleeps between rounds, until onSuccess or error
 * has fired. A test makes one per call, passes it as the callback, then calls await once.
 */
package com.briredor.choirplayer.data;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/**
 * Test side of a repository call: runs the main looper until the result (or error) is delivered.
 */
class AwaitCallback<T> implements BaseRepository.ResultCallback<T> {
    /**
     * Volatile because the callback may run on a different thread from the one polling in await;
     * result and error are written before done, so seeing done as true also makes them visible.
     */
    private volatile boolean done;
    private T result;
    private String error;

    @Override
    public void onSuccess(T result) {
        this.result = result;
        done = true;
    }

    @Override
    public void error(String message) {
        error = message;
        done = true;
    }

    T await() {
        // The loop runs at most 2000 rounds of idling plus a 5 ms sleep, which is roughly ten
        // seconds. The sleep gives background work time to finish and post its result to the main
        // looper.
        for (int i = 0; i < 2000 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!done) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertTrue("no result delivered", done);
        // A delivered error fails the test here, so await only ever returns a successful result.
        assertNull(error);
        return result;
    }
}
