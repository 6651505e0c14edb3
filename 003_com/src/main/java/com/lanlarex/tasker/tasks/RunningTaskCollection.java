/*
 * Tracks which threads are currently running each task, keyed by task name, so a task can be
 * stopped from elsewhere. Task.execute registers a runtime before running and unregisters it in a
 * finally block. killTask walks the list, sets each runtime's Cancelled flag and interrupts its
 * thread. All three methods synchronize on the one shared static table.
 */
package com.lanlarex.tasker.tasks;

import java.util.Hashtable;
import java.util.Vector;

public class RunningTaskCollection {
	
	/**
	 * Holds one vector per task name, since the same task can be running on several threads at
	 * once.
	 */
	private static final Hashtable<String, Vector<TaskRuntime>> RunningTasks = new Hashtable<String, Vector<TaskRuntime>>();
	
	public static void registerTask(TaskRuntime taskRuntime) {
		synchronized(RunningTasks) {
			String taskName = taskRuntime.getTask().Name;
			
			if (!RunningTasks.containsKey(taskName)) {
				RunningTasks.put(taskName, new Vector<TaskRuntime>());
				System.out.println("created a vector for " + taskName);
			}
			
			Vector<TaskRuntime> vector = RunningTasks.get(taskName);
			vector.addElement(taskRuntime);
			
			System.out.println("  task " + taskName + " has been registerd running in thread: " + taskRuntime.CurrentThread);
		}
	}
	
	public static void unregisterTask(TaskRuntime taskRuntime) {
		synchronized(RunningTasks) {
			String taskName = taskRuntime.getTask().Name;
			
			if (!RunningTasks.containsKey(taskName)) {
				// registerTask always creates the entry before a task is unregistered
			}
			
			Vector<TaskRuntime> vector = RunningTasks.get(taskName);
			vector.removeElement(taskRuntime);
			
			System.out.println("  task " + taskName + " has been unregisterd running in thread: " + taskRuntime.CurrentThread);
		}
	}
	
	public static void killTask(String taskName) {
		System.out.println("  kill task: " + taskName);
		
		synchronized (RunningTasks) {
			if (RunningTasks.containsKey(taskName)) {
				Vector<TaskRuntime> vector = RunningTasks.get(taskName);
				
				// Holding the table lock while iterating stops registerTask and unregisterTask
				// from changing this vector mid-loop.
				for(int i = 0; i < vector.size(); i++) {
					TaskRuntime taskRuntime = vector.elementAt(i);
					Thread currentThread = taskRuntime.CurrentThread;
					
					System.out.println("  interrupt " + currentThread);
					
					// the running task checks this flag and exits on its own
					taskRuntime.Cancelled = true;
					currentThread.interrupt();
				}
			}
		}
	}
}
