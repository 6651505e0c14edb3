/*
 * Reads a 0-10 V output field for a one-based global channel from the module holding it, two
 * channels per module. After refreshing the module it returns the field, turning a Double into a
 * two-decimal string; an IOException is logged and, like a missing module, gives null.
 */
package com.lanlarex.tasker.identifierobjects;

import com.dallelor.janoslib.externalio.TypeFD;
import com.dallelor.janoslib.io.AppLog;

import java.io.IOException;
import java.text.DecimalFormat;

class VoutObject  extends IdentifierObject {

	private static final DecimalFormat FORMAT = new DecimalFormat("0.00");
	private static final int CHANNELS_PER_MODULE = 2;

	public VoutObject(String identifierName) {
		super(identifierName);
	}

	@Override
	public Object evaluate() {
		if (-1 == _channel)
			throw new RuntimeException("Ten Volt input module channel expected");
		if (null == _fieldName)
			throw new RuntimeException("Ten Volt input module field name expected");

		int moduleIndex = (_channel - 1) / CHANNELS_PER_MODULE;
		System.out.println("moduleIndex: " + moduleIndex);
		TypeFD typeFd = TypeFD.getByIndex(moduleIndex);
		if (null != typeFd) {
			try {
				typeFd.read();
				int localChannel = (_channel-1) % CHANNELS_PER_MODULE + 1;
				System.out.println("localChannel: " + localChannel);
				// Channel 4 maps to module (4-1)/2 = 1 and local channel (3 % 2) + 1 = 2, so the
				// key is the field name followed by out_2.
				Object value = typeFd.get(String.format("%sout_%d", _fieldName, localChannel));
				if (value instanceof Double)
					value = FORMAT.format(value);
				return value;
			} catch(IOException ex) {
				AppLog.error(String.format("error getting 0-10v %s for input channel %d",
					_fieldName, _channel), ex);
			}
		}

		return null;
	}
}
