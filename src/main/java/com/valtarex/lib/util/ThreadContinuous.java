package com.valtarex.lib.util;

/**
 * A thread that performs its task again and again, pausing between runs,
 * until it is interrupted; then it cleans up once.
 */
public abstract class ThreadContinuous extends Thread
{
    public static boolean singlePass;
    public static boolean flag;

    private final long intervalMillis;

    public ThreadContinuous(long intervalMillis)
    {
        this.intervalMillis = intervalMillis;
    }

    public abstract void performTask();

    protected abstract void cleanup();

    @Override
    public void run()
    {
        try
        {
            while (!isInterrupted())
            {
                performTask();
                sleep(intervalMillis);
            }
        }
        catch (InterruptedException e)
        {
            // interrupted while sleeping: stop
        }
        cleanup();
    }
}
