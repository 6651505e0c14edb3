/*
 * run blocks until setTask supplies a task or cancel is called, runs the task outside the lock,
 * clears it, then calls ThreadPool.threadWorkerAvailable; isBusy is true while a task is set or
 * running.
 */
package com.dallelor.janoslib.threading;

/**
 * A pool thread: runs each task it is given, then asks the pool for a queued one.
 */
public class ThreadWorker extends Thread
{
    private Runnable _task;
    private boolean _cancelled;

    public ThreadWorker(String name)
    {
        super(name);
        setDaemon(true);
    }

    public synchronized boolean isBusy()
    {
        return null != _task;
    }

    public synchronized void setTask(Runnable task)
    {
        _task = task;
        notifyAll();
    }

    public synchronized void cancel()
    {
        _cancelled = true;
        notifyAll();
    }

    @Override
    public void run()
    {
        while (true)
        {
            Runnable task;
            synchronized (this)
            {
                while (null == _task && !_cancelled)
                {
                    try
                    {
                        wait();
                    }
                    catch (InterruptedException ex)
                    {
                        return;
                    }
                }
                // Cancel wins over a waiting task: a worker cancelled with a task set returns
                // without running it.
                if (_cancelled)
                    return;
                task = _task;
            }
            try
            {
                // Runs outside the lock so isBusy does not block; any Throwable is logged so one
                // failing task does not end the worker.
                task.run();
            }
            catch (Throwable ex)
            {
                ThreadPool.LOG.error(getName() + " task failed", ex);
            }
            synchronized (this)
            {
                _task = null;
            }
            ThreadPool.threadWorkerAvailable(this);
        }
    }
}
