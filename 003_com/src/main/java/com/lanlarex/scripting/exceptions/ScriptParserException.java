package com.lanlarex.scripting.exceptions;

/**
 * A script that does not follow the language's syntax. The message names the line.
 */
public class ScriptParserException extends Exception {
	public ScriptParserException(String message) {
		super(message);
	}

	public ScriptParserException(String message, Throwable cause) {
		super(message, cause);
	}
}
