/*
 * Drives one relay output from the "State" parameter. "HIGH", in any letter case, closes the relay
 * at the zero-based index of "Channel", and any other value, including null, opens it.
 */
package com.lanlarex.tasker.tasks.actions.relayoutputs;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.dallelor.system.JANOS;

import java.io.IOException;
import java.util.Json;

public class SetStateMethod extends Action {
	public SetStateMethod(final Task parentTask, final Json actionJson) {
		super(parentTask, actionJson);
	}

	@Override
	public void execute(TaskRuntime taskRuntime) throws Throwable {
		try {
			int channel = getIntParam("Channel", taskRuntime);
			String state = getStringParam("State", taskRuntime);
			if ("HIGH".equalsIgnoreCase(state)) {
				JANOS.setOutputRelay(channel - 1, true);
			} else {
				JANOS.setOutputRelay(channel - 1, false);
			}
		} catch (IOException ex) {
			throw new IOException("Error closing channel").initCause(ex);
		}
	}
}
