/*
 * Answers date queries about the current moment: format renders it with the pattern in the first
 * parameter, currentmillis returns epoch milliseconds, and any other method name throws.
 */
package com.lanlarex.tasker.identifierobjects;

import com.dallelor.janoslib.text.QuickDateFormat;

class IsDayObject extends IdentifierObject {

	public IsDayObject(String identifierName) {
		super(identifierName);
	}

	@Override
	public Object evaluate() {
		if (null == _methodName)
			throw new RuntimeException("DateObject method name expected");
		if ("format".equalsIgnoreCase(_methodName)) {
			return new QuickDateFormat((String) _parametersArray[0]).format(System.currentTimeMillis());
		}
		if ("currentmillis".equalsIgnoreCase(_methodName))
			return System.currentTimeMillis();

		throw new RuntimeException("Date Object unknown method name: " + _methodName);
	}
}
