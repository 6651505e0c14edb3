/*
 * Watches the unit's relay outputs, channels 1 to 16.
 */
package com.lanlarex.janoslib.iolog;

import com.dallelor.janoslib.system.UnitConfig;
import com.dallelor.system.JANOS;

public class DigitalOutputsIoLogMonitor extends IoLogMonitor {
	private static final int OUTPUT_COUNT = 16;

	public DigitalOutputsIoLogMonitor() {
		super(false, OUTPUT_COUNT);
	}

	@Override
	protected IoChannelEvent createChannelEvent(int channel) {
		DigitalOutputChannelEvent channelEvent = new DigitalOutputChannelEvent();
		// The output usage meters follow those of the inputs.
		channelEvent.UsageMeter = JANOS.getUsageMeter(UnitConfig.getInputCount() + channel);
		return channelEvent;
	}
}
