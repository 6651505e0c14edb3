/*
 * Answers "date" methods from the system clock, matching method names ignoring case. format
 * renders the current time with the pattern in the first argument. currentmillis returns epoch
 * milliseconds. isday tests whether today's weekday abbreviation appears in the first argument.
 */
package com.lanlarex.tasker.identifierobjects;

import com.dallelor.janoslib.text.QuickDateFormat;
import com.dallelor.janoslib.utils.DateUtils;
import com.dallelor.janoslib.utils.StringUtils;

import java.util.Calendar;

class DateObject extends IdentifierObject {
	public DateObject(String identifierName) {
		super(identifierName);
	}
	
	@Override
	public Object evaluate() {
		if(null == _methodName) {
			throw new RuntimeException("DateObject method name expected");
		}
		
		System.out.println(String.format("DateObject.evaluate: %s ( %s )",
										 _methodName,
										 StringUtils.join(_parametersArray, ",")));
		
		if("format".equalsIgnoreCase(_methodName)) {
			return new QuickDateFormat((String)_parametersArray[0])
						.format(System.currentTimeMillis());
		}
		else if("currentmillis".equalsIgnoreCase(_methodName)) {
			return System.currentTimeMillis();
		}
		else if("isday".equalsIgnoreCase(_methodName)) {
			Calendar cal = Calendar.getInstance();
			// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one
			// gives a zero-based array index.
			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			String dayAbbrv = DateUtils.DAYS_OF_WEEK_ABBRV_ARRAY[dayOfWeek - 1];
			dayAbbrv = dayAbbrv.toLowerCase();
			
			String parameterString = ((String)_parametersArray[0]).toLowerCase();
			// A lowercase substring test: with argument "Mon,Wed,Fri" and abbreviation "Wed",
			// "wed" is found at index 4, so the result is true.
			int index = parameterString.indexOf(dayAbbrv);
			
			boolean isDayValid = -1 != index;
			System.out.println("dayAbbrv: " + dayAbbrv
								+ " = _parametersString: " + _parametersArray[0]
								+ ", index: " + index
								+ " = " + isDayValid);
			return isDayValid;
		}	
		
		throw new RuntimeException("Date Object unknown method name: " + _methodName);
	}
}
