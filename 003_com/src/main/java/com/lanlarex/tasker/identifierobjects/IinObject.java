/*
 * Reads a 4-20 mA input field for a one-based global channel by finding the module that holds the
 * channel and querying it. evaluate maps the channel to a module index and a local channel, then
 * refreshes the module. Failed reads are retried using the base class's fail counter and
 * shouldRetry, and null is returned if no module exists or retrying stops.
 */
package com.lanlarex.tasker.identifierobjects;

import com.dallelor.janoslib.externalio.TypeFE;
import com.dallelor.janoslib.io.AppLog;

import java.io.IOException;
import java.text.DecimalFormat;

class IinObject extends ExternalIdentifierObject {

	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");
	private static final int CHANNELS_PER_MODULE = 4;

	public IinObject(String identifierName) {
		super(identifierName);
	}

	@Override
	public Object evaluate() {
		if (-1 == _channel)
			throw new RuntimeException("Four to Twenty input module channel expected");
		if (null == _fieldName)
			throw new RuntimeException("Four to Twenty input module field name expected");

		// With four channels per module, channel 6 gives module index (6-1)/4 = 1.
		int moduleIndex = (_channel - 1) / CHANNELS_PER_MODULE;
		TypeFE typeFe = TypeFE.getByIndex(moduleIndex);
		if (null != typeFe) {
			int readAttemptCount = 0;
			// keep reading until the base class says to stop retrying
			while (true) {
				if (0 < _failedReadCount)
					AppLog.error(String.format("retrying read for 4-20ma %s for input channel %d",
						_fieldName, _channel));
				try {
					typeFe.read();
					super.resetReadFailCount();
					// Channel 6 becomes local channel (5 % 4) + 1 = 2, so the key is the field
					// name followed by in_2.
					int localChannel = (_channel-1) % CHANNELS_PER_MODULE + 1;
					System.out.println("localChannel: " + localChannel);
					return typeFe.get(String.format("%sin_%d", _fieldName, localChannel));
				} catch(IOException ex) {
					AppLog.error(String.format("error getting 4-20ma %s for input channel %d",
						_fieldName, _channel), ex);
					super.incrementReadFailCount();
					if (! super.shouldRetry(readAttemptCount))
						return null;
				}
			}
		}

		return null;
	}
}
