/*
 * A main thread feeds three strings into a BlockingQueue while a worker thread takes them off in
 * order. The worker prints each job and stops when it removes the "stop" sentinel; the main thread
 * then waits for it to finish.
 */
package example;

import com.valtarex.lib.util.BlockingQueue;

/** Another program calling the library: a worker thread takes jobs from a queue. */
public class QueueExample
{
    public static void main(String[] args) throws Exception
    {
        BlockingQueue queue = new BlockingQueue();
        Thread worker = new Thread(() -> {
            try
            {
                // remove() blocks until an item is present, and comparing the constant first stays
                // null-safe, so "job 1" and "job 2" print and the loop exits on "stop".
                for (Object job; !"stop".equals(job = queue.remove()); )
                    System.out.println("worker took " + job);
            }
            catch (InterruptedException e)
            {
                // Restores the interrupt flag that catching the exception cleared, so code after
                // the lambda can still see it.
                Thread.currentThread().interrupt();
            }
        });
        worker.start();
        queue.add("job 1");
        queue.add("job 2");
        queue.add("stop");
        // Waits until the worker has consumed "stop", so main does not return before both jobs are
        // printed.
        worker.join();
    }
}
