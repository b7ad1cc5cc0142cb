package com.obletec.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The shelf's and the reader's background work: a task posted before the thread's looper is up
 * still runs once it is.
 */
@RunWith(RobolectricTestRunner.class)
public class LooperThreadTest {

    @Test
    public void aTaskPostedBeforeTheLooperStartsStillRuns() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        LooperThread thread = new LooperThread();
        thread.post(new Runnable() {
            @Override
            public void run() {
                ran.countDown();
            }
        });
        thread.start();

        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
