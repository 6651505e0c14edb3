/*
 * Watches the unit's digital inputs, one channel per configured input.
 */
package com.lanlarex.janoslib.iolog;

import com.dallelor.janoslib.system.UnitConfig;
import com.dallelor.system.JANOS;

public class DigitalInputsIoLogMonitor extends IoLogMonitor {

	public DigitalInputsIoLogMonitor() {
		super(true, UnitConfig.getInputCount());
	}

	@Override
	protected IoChannelEvent createChannelEvent(int channel) {
		DigitalInputChannelEvent channelEvent = new DigitalInputChannelEvent();
		channelEvent.Counter = JANOS.getInputCounter(channel);
		// Usage meters are numbered inputs first, so input channel n uses meter n.
		channelEvent.UsageMeter = JANOS.getUsageMeter(channel);
		return channelEvent;
	}
}
