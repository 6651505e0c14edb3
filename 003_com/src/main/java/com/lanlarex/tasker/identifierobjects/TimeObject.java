/*
 * Compares the current time with a time of day given as hours:minutes in the first parameter,
 * answering after or before as a Boolean; other method names throw.
 */
package com.lanlarex.tasker.identifierobjects;

import com.dallelor.janoslib.utils.DateUtils;

class TimeObject extends IdentifierObject {

	public TimeObject(String identifierName) {
		super(identifierName);
	}

	@Override
	public Object evaluate() {
		if (null == _methodName)
			throw new RuntimeException("TimeObject method name expected");
		String timeOfDayString = (String) _parametersArray[0];
		System.out.println(String.format("TimeObject.evaluate: %s ( %s )", _methodName, timeOfDayString));

		int colonPos = timeOfDayString.indexOf(":");
		int hour = Integer.parseInt(timeOfDayString.substring(0, colonPos));
		int minute = Integer.parseInt(timeOfDayString.substring(colonPos+1));
		// For "14:30" this gives 14 * 60 + 30 = 870 minutes, or 52,200,000 milliseconds after the
		// start of the day.
		long dayOffsetInMinutes = hour * 60 + minute;
		long dayOffsetInMillis = dayOffsetInMinutes * 60 * 1000;

		long startOfDay = DateUtils.getStartOfDay();

		long targetTime = startOfDay + dayOffsetInMillis;
		long currentTime = System.currentTimeMillis();

		if ("after".equalsIgnoreCase(_methodName)) {
			return (currentTime > targetTime);
		}

		if ("before".equalsIgnoreCase(_methodName)) {
			// Before includes the exact target instant and after excludes it, so the two answers
			// never overlap.
			return (currentTime <= targetTime);
		}

		throw new RuntimeException("Time Object unknown method name: " + _methodName);
	}
}
