package com.lanlarex.scripting.exceptions;

import com.dallelor.janoslib.lexer.Token;

/**
 * The parser wanted one thing and found the given token instead, e.g. "line 2: ';' expected,
 * found 'print'".
 */
public class UnexpectedTokenException extends ScriptParserException {
	public UnexpectedTokenException(String expected, Token found) {
		super(String.format("line %d: '%s' expected, found '%s'", found.lineNo, expected, found.content));
	}
}
