/*
 * Holds an identifier's raw text; getIdentifier is the factory that returns the device subclass
 * whenever ASTVariableNode.DEVICE_PATTERN is found anywhere in the string, since find rather than
 * matches is used.
 */
package com.lanlarex.tasker.ast;

import java.util.regex.Matcher;

public class ASTIdentifier
{
	private final String _identifierString;

	protected ASTIdentifier(String identifierString)
	{
		_identifierString = identifierString;
	}

	public String getIdentifierString()
	{
		return _identifierString;
	}

	public static ASTIdentifier getIdentifier(String identifierString)
	{
		Matcher matcher = ASTVariableNode.DEVICE_PATTERN.matcher(identifierString);
		boolean found = matcher.find();
		if (found)
		{
			return new ASTDeviceIdentifier(identifierString);
		}
		else
		{
			return new ASTIdentifier(identifierString);
		}
	}

	@Override
	public String toString()
	{
		return this.getClass() + ": " + getIdentifierString();
	}
}
