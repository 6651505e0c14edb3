/*
 * Reads a 4-20 mA output field for a one-based global channel from the module holding it, two
 * channels per module. Double values come back as strings with two decimals, and a read error is
 * logged and, like a missing module, yields null.
 */
package com.lanlarex.tasker.identifierobjects;

import com.dallelor.janoslib.externalio.TypeFE;
import com.dallelor.janoslib.io.AppLog;

import java.io.IOException;
import java.text.DecimalFormat;

class IoutObject  extends IdentifierObject {

	private static final DecimalFormat FORMAT = new DecimalFormat("0.00");
	private static final int CHANNELS_PER_MODULE = 2;

	public IoutObject(String identifierName) {
		super(identifierName);
	}

	@Override
	public Object evaluate() {
		if (-1 == _channel)
			throw new RuntimeException("Four to Twenty output module channel expected");
		if (null == _fieldName)
			throw new RuntimeException("Four to Twenty output module field name expected");

		// Channel 3 maps to module (3-1)/2 = 1 and local channel (2 % 2) + 1 = 1, giving the field
		// name followed by out_1.
		int moduleIndex = (_channel - 1) / CHANNELS_PER_MODULE;
		System.out.println("moduleIndex: " + moduleIndex);
		TypeFE typeFe = TypeFE.getByIndex(moduleIndex);
		if (null != typeFe) {
			try {
				typeFe.read();
				int localChannel = (_channel-1) % CHANNELS_PER_MODULE + 1;
				System.out.println("localChannel: " + localChannel);
				Object value = typeFe.get(String.format("%sout_%d", _fieldName, localChannel));
				if (value instanceof Double)
					value = FORMAT.format(value);
				return value;
			} catch(IOException ex) {
				AppLog.error(String.format("error getting 4-20ma %s for output channel %d",
					_fieldName, _channel), ex);
			}
		}

		return null;
	}
}
