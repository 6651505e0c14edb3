/*
 * Parses an identifier of the form name[channel].member and binds it to an IdentifierObject. The
 * constructor makes two passes: a regex fills the device, channel and field getters, then a lexer
 * walk looks up the IdentifierObject by name, sets its channel, and configures either a field or a
 * method call with raw parameter text. Errors in the second pass are printed rather than thrown,
 * and each pass prints its elapsed time.
 */
package com.lanlarex.tasker.ast;

import com.lanlarex.tasker.ast.identifierobjects.IdentifierObject;
import com.dallelor.janoslib.datastructures.Queue;
import com.dallelor.janoslib.lexer.Lexer;
import com.dallelor.janoslib.lexer.Token;
import com.dallelor.janoslib.lexer.TokenStream;
import com.dallelor.janoslib.lexer.TokenType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ASTDeviceIdentifier extends ASTIdentifier
{
	/**
	 * Matches, for example, lamp[2].state as the groups lamp, 2 and state.
	 */
	protected static final Pattern DEVICE_PATTERN = Pattern.compile("([\\w_]+)\\[(\\d+)\\]\\.([\\w_]+)");
	private String _deviceString;
	private int _channel;
	private String _fieldName;

	/**
	 * Set as soon as the name lookup succeeds, so it can be non-null even when a later parse step
	 * failed.
	 */
	public IdentifierObject _identifierObject;

	protected ASTDeviceIdentifier(String identifierString)
	{
		super(identifierString);
		long start = System.currentTimeMillis();

		Matcher matcher = DEVICE_PATTERN.matcher(identifierString);
		boolean found = matcher.find();
		if (found)
		{
			_deviceString = matcher.group(1);
			// This conversion sits outside the try below, so a channel too large for an int throws
			// NumberFormatException out of the constructor.
			_channel = Integer.valueOf(matcher.group(2));
			_fieldName = matcher.group(3);
		}
		long elapsed = System.currentTimeMillis() - start;
		System.out.println("ASTDeviceIdentifier elapsed: " + elapsed);

		start = System.currentTimeMillis();

		try
		{
			Queue<Token> tokenQueue = new Queue<Token>();
			Lexer.parse(tokenQueue, identifierString);
			TokenStream tokens = new TokenStream(tokenQueue);

			Token currentToken = tokens.getCurrent();
			// token type 0 is an identifier
			if (TokenType.IDENTIFIER == currentToken.type)
			{
				String identifierNameString = currentToken.content;
				_identifierObject = IdentifierObject.getIdentifierObject(identifierNameString);
				if (null == _identifierObject)
				{
					throw new RuntimeException("unknown identifier object for " + identifierNameString);
				}

				currentToken = tokens.nextToken();

				if ('[' == currentToken.type)
				{
					currentToken = tokens.nextToken();
					// token type 3 is a number
					if (TokenType.NUMERIC == currentToken.type)
					{
						int channel = Integer.parseInt(currentToken.content);
						_identifierObject.setChannel(channel);
						currentToken = tokens.nextToken();
						if (']' != currentToken.type)
						{
							throw new RuntimeException("']' expected.  found " + currentToken + " instead");
						}
						currentToken = tokens.nextToken();
					}
					else
					{
						throw new RuntimeException("channel expected.  found " + currentToken + " instead");
					}
				}

				if ('.' == currentToken.type)
				{
					currentToken = tokens.nextToken();
					String fieldOrMethod = currentToken.content;

					// Tokens after the member name are read as a possible call; if the next one is
					// '(' the text after its column is passed on unparsed, and any other token
					// leaves neither a field nor a method set.
					if (!tokens.isEmpty())
					{
						currentToken = tokens.nextToken();
						if ('(' == currentToken.type)
						{
							System.out.println("parens: " + currentToken);
							String params = identifierString.substring(currentToken.colPos + 1);
							System.out.println("params: " + params);
							_identifierObject.setMethod(fieldOrMethod, params);
						}
					}
					else
					{
						// With nothing left after the member name, it is treated as a field.
						_identifierObject.setField(fieldOrMethod);
					}
				}
				else
				{
					throw new RuntimeException("'.' expected.  found " + currentToken + " instead");
				}
			}
			else
			{
				throw new RuntimeException("device identifier expected.  found " + currentToken + " instead");
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		elapsed = System.currentTimeMillis() - start;
		System.out.println("ASTDeviceIdentifier elapsed2: " + elapsed);

		if (null != _identifierObject)
		{
			System.out.println("identifierObject.evaluate(): " + _identifierObject.evaluate());
		}
	}

	/**
	 * These stay null or 0 when the regex did not match.
	 */
	public String getDeviceString() {	return _deviceString;	}
	public int getChannel() {	return _channel;	}
	public String getFieldName() {	return _fieldName;	}
}
