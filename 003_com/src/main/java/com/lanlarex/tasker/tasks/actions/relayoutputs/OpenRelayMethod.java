/*
 * Opens one relay output by passing the zero-based form of the "Channel" parameter to
 * JANOS.setOutputRelay with false; any exception is rethrown as an IOException that keeps it as
 * the cause.
 */
package com.lanlarex.tasker.tasks.actions.relayoutputs;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;

import java.io.IOException;
import java.util.Json;

public class OpenRelayMethod extends Action {
	public OpenRelayMethod(Task parentTask, Json actionJson) {
		super(parentTask, actionJson);
	}

	@Override
	public void execute(TaskRuntime taskRuntime) throws Throwable {
		try {
			int channel = getIntParam("Channel", taskRuntime);
			com.dallelor.system.JANOS.setOutputRelay(channel - 1, false);
		} catch (Exception ex) {
			throw new IOException("Error opening channel").initCause(ex);
		}
	}
}
