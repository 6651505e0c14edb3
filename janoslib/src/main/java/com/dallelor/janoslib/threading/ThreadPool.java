package com.dallelor.janoslib.threading;

import com.dallelor.janoslib.datastructures.Queue;
import com.dallelor.janoslib.logger.FileLog;
import com.dallelor.janoslib.logger.LogOptions;
import com.dallelor.janoslib.logger.Logger;
import com.dallelor.janoslib.system.Application;

public class ThreadPool
{
    /**
     * The log file name is fixed from the application name when this class loads.
     */
    public static final Logger LOG = FileLog.getLog(new LogOptions("/" + Application.getAppName() + "_threadpool.log").setMaxFileSizeInKb(64));
    
    private static final int THREAD_POOL_SIZE = 10;
    
    private static ThreadWorker[] _threadPool;
    
    private static int _threadWorkerCount;
    
    private static final Queue _tasks;
    
    private static boolean _cancelled;
    
    static
    {
    
        _threadPool = new ThreadWorker[THREAD_POOL_SIZE];
        _threadWorkerCount = 0;
        _tasks = new Queue();
        _cancelled = false;
    }
    
    //Execute the Runnable.  Return
    //true if the runnable was executed immediately
    //false if the runnable was queued
    public static boolean execute(Runnable task)
    {
        ThreadWorker threadWorker = null;
        
        synchronized(ThreadPool.class)
        {
            if(_cancelled)
            {
                // After cancel, execute throws rather than queuing, and only setThreadWorkerLimit
                // clears the flag.
                throw new RuntimeException("ThreadPool has been cancelled");
            }
            
            //Is there currently a thread worker available
            for(int i = 0; i < _threadWorkerCount; i++)
            {
                if(null != _threadPool[i] && !_threadPool[i].isBusy())
                {
                    threadWorker = _threadPool[i];
                    break;
                }
            }
            
            //No thread worker is currently available 
            //BUT we can create another one
            if(threadWorker == null && _threadWorkerCount < _threadPool.length)
            {
                String name = "ThreadWorker-"+_threadWorkerCount;
                
                LOG.info(name + " started");
                
                //Create it
                threadWorker = new ThreadWorker(name);
                threadWorker.start();
                
                //Add it to pool
                _threadPool[_threadWorkerCount++] = threadWorker;
                
             
            }
        
            if(threadWorker != null)
            {
                // The task is handed over under the pool lock, so no other caller takes the same
                // idle worker.
                threadWorker.setTask(task);
                return true;
            }
            else
            {
                LOG.info("no ThreadWorker available.  queue task");
                synchronized(_tasks)
                {
                    //No free thread workers available
                    //queue the task
                    _tasks.enqueue(task);
                }
                
                return false;
            }
        }
    }
    
    public static void threadWorkerAvailable(ThreadWorker threadWorker)
    {
        Runnable r = null;
        
        // Under the pool lock, so a worker that execute has just given a task keeps it.
        synchronized(ThreadPool.class)
        {
            synchronized(_tasks)
            {
                // An empty queue leaves the worker with no new task.
                if(!_tasks.isEmpty() && !threadWorker.isBusy())
                {
                    //Queue contains a task
                    //Take from queue
                    r = ( Runnable ) _tasks.dequeue();
                }
            }
            
            if(r != null)
            {
                //Give the thread worker something to do
                LOG.info(threadWorker.getName() + " execute queued task");
                threadWorker.setTask(r);
            }
        }
    }
    
    public static void cancel()
    {
        synchronized(ThreadPool.class)
        {
            _cancelled = true;
            
            //Remove all tasks from queue
            synchronized(_tasks)
            {
                while(!_tasks.isEmpty())
                {
                    _tasks.dequeue();
                }
            }
            
            //For each ThreadWorker currently in pool
            for(int i = 0; i < _threadWorkerCount; i++)
            {
                //Cancel it
                _threadPool[i].cancel();
            }
            
        }
    }
    
    //Cancel the current workers and start over
    //with an empty pool of the given size
    public static synchronized void setThreadWorkerLimit(int limit)
    {
        cancel();
        
        // A limit of zero means every later task is queued, and a negative limit throws
        // NegativeArraySizeException.
        _threadPool = new ThreadWorker[limit];
        _threadWorkerCount = 0;
        _cancelled = false;
    }
}
