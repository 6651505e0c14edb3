/*
 * Holds the raw text of one variable reference. getIdentifier returns the device subclass when
 * ASTVariableNode.DEVICE_PATTERN finds a match in the text, and a plain instance otherwise.
 */
package com.lanlarex.snap.ast;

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
			return new ASTDeviceIdentifier(identifierString);

		return new ASTIdentifier(identifierString);
	}
	
	@Override
	public String toString()
	{
		return getClass() + ": " + getIdentifierString();
	}
}
