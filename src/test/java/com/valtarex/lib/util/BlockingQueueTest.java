/*
 * Checks the blocking and timeout behaviour of BlockingQueue.remove. One test takes an item added
 * later from another thread; the others check that a timed remove on an empty queue throws and
 * that a zero timeout is rejected.
 */
package com.valtarex.lib.util;

import static org.junit.Assert.assertEquals;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;

import org.junit.Test;

public class BlockingQueueTest
{
    /**
     * The timeout turns a remove that never wakes into a failure instead of a hang.
     */
    @Test(timeout = 10000)
    public void removeWaitsForAnAddFromAnotherThread() throws Exception
    {
        BlockingQueue queue = new BlockingQueue();
        Thread producer = new Thread(() -> {
            try
            {
                // The 200 ms delay makes remove start on an empty queue, so it must wait for the
                // add.
                Thread.sleep(200);
            }
            catch (InterruptedException e)
            {
                // If interrupted, the producer adds nothing, so remove would block until the
                // timeout.
                return;
            }
            queue.add("item");
        });
        producer.start();
        assertEquals("item", queue.remove());
        producer.join();
    }

    @Test(expected = ExceptionNoValue.class)
    public void removeWithTimeoutOnAnEmptyQueueThrows() throws Exception
    {
        new BlockingQueue().remove(50);
    }

    @Test(expected = ExceptionInvalidArgument.class)
    public void removeWithZeroTimeoutIsRejected() throws Exception
    {
        // Zero is refused as an argument, not read as "wait forever" or "don't wait".
        new BlockingQueue().remove(0);
    }
}
