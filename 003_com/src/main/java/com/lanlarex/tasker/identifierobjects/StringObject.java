/*
 * Evaluates string method calls: format substitutes the second parameter into the format string in
 * the first, and formatdecimal parses the first parameter as a number and renders it with a
 * decimal pattern. Unknown method names throw.
 */
package com.lanlarex.tasker.identifierobjects;

import com.dallelor.janoslib.utils.StringUtils;

import java.text.DecimalFormat;

class StringObject extends IdentifierObject {

	private static final DecimalFormat DEFAULT = new DecimalFormat("0.00");

	public StringObject(String identifierName) {
		super(identifierName);
	}

	@Override
	public Object evaluate() {
		if (null == _methodName)
			throw new RuntimeException("StringObject method name expected");
		System.out.println(String.format("StringObject.evaluate: %s ( %s )", _methodName, StringUtils.join(_parametersArray, ",")));

		if ("format".equalsIgnoreCase(_methodName)) {
			return String.format((String) _parametersArray[0], (String) _parametersArray[1]);
		}
		if ("formatdecimal".equalsIgnoreCase(_methodName)) {
			double number = Double.valueOf((String) _parametersArray[0]);
			// Without a second parameter the pattern is 0.00, so "3.14159" becomes "3.14"; a
			// second parameter supplies its own pattern.
			DecimalFormat decimalFormat = DEFAULT;
			if (2 <= _parametersArray.length) {
				String formatString = _parametersArray[1].toString();
				decimalFormat = new DecimalFormat(formatString);
			}
			return decimalFormat.format(number);

		}
		throw new RuntimeException("String Object unknown method name: " + _methodName);
	}
}
