/*
 * Runs added jobs one at a time, oldest first, on a worker thread that the constructor starts. Any
 * thread may call add, which wakes the worker.
 */
package flysms;

import java.util.Vector;

/* Runs queued jobs one by one on its own thread */

public abstract class JobQueue implements Runnable
{
    private Vector jobs = new Vector();

    protected JobQueue()
    {
        new Thread(this).start();
    }

    protected final synchronized void add(Object job)
    {
        jobs.addElement(job);
        notify();
    }

    protected abstract void process(Object job);

    public final void run()
    {
        while(true)
        {
            Object job;
            synchronized(this)
            {
                while(jobs.isEmpty())
                {
                    try { wait(); } catch(InterruptedException e) { return; }
                }
                job = jobs.elementAt(0);
                jobs.removeElementAt(0);
            }

            // This runs outside the lock, so a slow job never holds up add.
            process(job);
        }
    }
}
