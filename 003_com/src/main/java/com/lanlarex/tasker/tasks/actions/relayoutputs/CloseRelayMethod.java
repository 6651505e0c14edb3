/*
 * Closes one relay output. It reads the 1-based "Channel" parameter and passes its zero-based
 * index to JANOS.setOutputRelay with true; any exception is rethrown as an IOException that
 * carries it as the cause.
 */
package com.lanlarex.tasker.tasks.actions.relayoutputs;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.dallelor.system.JANOS;

import java.io.IOException;
import java.util.Json;

public class CloseRelayMethod extends Action {

	public CloseRelayMethod(Task parentTask, Json actionJson) {
		super(parentTask, actionJson);
	}

	@Override
	public void execute(TaskRuntime taskRuntime) throws Throwable {
		try {
			int channel = getIntParam("Channel", taskRuntime);
			// Channel 1 maps to relay index 0.
			JANOS.setOutputRelay(channel - 1, true);
		} catch (Exception ex) {
			throw new IOException("Error closing channel").initCause(ex);
		}
	}
}
