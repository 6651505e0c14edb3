/*
 * Pulses one relay output for a set time. It reads the Channel, State and Duration parameters,
 * turns the channel into a one-bit mask, and passes the state bits, the mask and the milliseconds
 * to JANOS.setOutputPulsed.
 */
package com.lanlarex.tasker.tasks.actions.relayoutputs;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;

import java.io.IOException;
import java.util.Json;

public class PulseRelayMethod extends Action {

	public PulseRelayMethod(final Task parentTask, final Json actionJson) {
		super(parentTask, actionJson);
	}

	@Override
	public void execute(TaskRuntime taskRuntime) throws Throwable {
		final boolean _debug_ = taskRuntime.Scope.isDebug();

		try {
			int channel = getIntParam("Channel", taskRuntime);
			if (_debug_)
				System.out.println("channel Param: " + channel);

			String state = getStringParam("State", taskRuntime);
			// A missing State falls back to HIGH.
			if (null == state)
				state = "HIGH";
			if (_debug_)
				System.out.println("state Param: " + state);

			double duration = getDoubleParam("Duration", taskRuntime);
			if (_debug_)
				System.out.println(String.format("duration: %.2f seconds", duration));
			
			// Seconds become whole milliseconds, truncated: 1.5 gives 1500.
			int pulseMillis = (int) (duration * 1000.0);
			if ("HIGH".equalsIgnoreCase(state)) {
				// Channel 3 gives the mask 1 << 2 = 4; passing that same mask as the value sets
				// the bit, while the else branch passes 0.
				com.dallelor.system.JANOS.setOutputPulsed(1 << (channel - 1), 1 << (channel - 1), pulseMillis);
			} else {
				com.dallelor.system.JANOS.setOutputPulsed(0, 1 << (channel - 1), pulseMillis);
			}
		} catch (IOException ex) {
			throw new IOException("Error pulsing channel").initCause(ex);
		}
	}
}
