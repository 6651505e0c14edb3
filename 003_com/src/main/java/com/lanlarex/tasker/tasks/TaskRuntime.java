/*
 * Holds the state of one task run: its start time, the thread that created it, a fresh Scope, and
 * the Cancelled flag that killTask sets.
 */
package com.lanlarex.tasker.tasks;

public class TaskRuntime {

	public final long TaskStartTime;
	public final Thread CurrentThread;
	public final Scope Scope = new Scope();
	public final Task _task;

	public Task getTask() {
		return _task;
	}

	public boolean Cancelled;

	public TaskRuntime(Task task) {
		TaskStartTime = System.currentTimeMillis();
		CurrentThread = Thread.currentThread();

		_task = task;
	}
}
