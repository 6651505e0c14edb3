/*
 * Evaluates math method calls, where randint is the only name handled and any other throws.
 */
package com.lanlarex.tasker.identifierobjects;

import com.dallelor.janoslib.utils.StringUtils;

class MathObject extends IdentifierObject {

	public MathObject(String identifierName) {
		super(identifierName);
	}

	@Override
	public Object evaluate() {
		if (null == _methodName)
			throw new RuntimeException("MathObject method name expected");
		System.out.println(String.format("MathObject.evaluate: %s ( %s )", _methodName, StringUtils.join(_parametersArray, ",")));

		if ("randint".equalsIgnoreCase(_methodName)) {
			int lowerBound = 0;
			int upperBound = 1;
			// Zero parameters keep the default range 0 to 1, one sets only the upper bound, and
			// two set both; more than two also keep the defaults.
			if (0 == _parametersArray.length)
				;
			else if (1 == _parametersArray.length) {
				upperBound = Integer.parseInt((String) _parametersArray[0]);
			} else if (2 == _parametersArray.length) {
				lowerBound = Integer.parseInt((String) _parametersArray[0]);
				upperBound = Integer.parseInt((String) _parametersArray[1]);
			}

			// The result is a double from Math.random scaled into [lower, upper), so bounds 2 and
			// 5 give values from 2.0 up to just under 5.0.
			return lowerBound + Math.random() * (upperBound - lowerBound);
		}
		throw new RuntimeException("Math Object unknown method name: " + _methodName);
	}
}
