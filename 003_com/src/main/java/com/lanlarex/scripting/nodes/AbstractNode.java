package com.lanlarex.scripting.nodes;

import com.lanlarex.tasker.tasks.Scope;
import com.dallelor.janoslib.lexer.Token;

/**
 * A node of a parsed script. execute runs it against the variables of a scope and returns its
 * value: a Number, a String, a Boolean, a byte array or null.
 */
public abstract class AbstractNode {
	public abstract Object execute(Scope scope);

	/**
	 * The value as a number: numbers as they are, text that reads as a number ("12" gives 12L,
	 * "9.88" gives 9.88), anything else null.
	 */
	protected static Number toNumber(Object value) {
		if(value instanceof Number) return (Number)value;
		if(value instanceof String) {
			try {
				return Long.valueOf((String)value);
			}
			catch(NumberFormatException ex) {}
			try {
				return Double.valueOf((String)value);
			}
			catch(NumberFormatException ex) {}
		}
		return null;
	}

	/**
	 * Like toNumber, but a value that is no number stops the script with the operator's line.
	 */
	protected static Number number(Object value, Token operator) {
		Number number = toNumber(value);
		if(null == number) {
			throw new RuntimeException(String.format("line %d: '%s' needs a number, found %s",
					operator.lineNo, operator.content, describe(value)));
		}
		return number;
	}

	protected static String describe(Object value) {
		if(value instanceof String) return "\"" + value + "\"";
		return String.valueOf(value);
	}
}
