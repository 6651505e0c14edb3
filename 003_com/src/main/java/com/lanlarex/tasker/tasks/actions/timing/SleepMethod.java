/*
 * Pauses the task for "Duration" seconds, which may be fractional or name a scope variable.
 * Cancelling the task interrupts the sleep.
 */
package com.lanlarex.tasker.tasks.actions.timing;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;

import java.io.IOException;
import java.util.Json;

public class SleepMethod extends Action {
	public SleepMethod(final Task parentTask, final Json actionJson) {
		super(parentTask, actionJson);
	}

	@Override
	public void execute(TaskRuntime taskRuntime) throws Throwable {
		try {
			double duration = getDoubleParam("Duration", taskRuntime);
			// Seconds become whole milliseconds, truncated: 1.5 gives 1500.
			Thread.sleep((long) (duration * 1000.0));
		} catch (InterruptedException ex) {
			throw new IOException("Error sleeping").initCause(ex);
		}
	}
}
