/*
 * Decodes an identifier of the shape name[channel].member in two ways. A regex fills the name,
 * channel and field getters. A token walk looks up an IdentifierObject and configures its channel
 * and either a field or a method with raw parameters. Errors in the token walk are printed and
 * swallowed, which leaves _identifierObject null or only partly configured. When it is set, the
 * constructor evaluates it once and prints the result.
 */
package com.lanlarex.snap.ast;

import com.lanlarex.snap.ast.identifierobjects.IdentifierObject;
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
	 * find() accepts the shape anywhere in the string; for "dev[3].temp" the groups are "dev", "3"
	 * and "temp".
	 */
	protected final static Pattern DEVICE_PATTERN = Pattern.compile("([\\w_]+)\\[(\\d+)\\]\\.([\\w_]+)");
	
	private String _deviceString;
	private int _channel;
	private String _fieldName;
	
	/**
	 * Stays null when the first token is not an identifier known to
	 * IdentifierObject.getIdentifierObject.
	 */
	public IdentifierObject _identifierObject;
	
	protected ASTDeviceIdentifier (String identifierString)
	{
		super(identifierString);

		long start = System.currentTimeMillis();
		Matcher matcher = DEVICE_PATTERN.matcher(identifierString);
		boolean found = matcher.find();
		// Without a regex match the three fields keep null, 0 and null.
		if (found)
		{
			_deviceString = matcher.group(1);
			// Integer.valueOf runs outside the try block, so a digit run too long for int throws
			// out of the constructor.
			_channel = Integer.valueOf(matcher.group(2));
			_fieldName = matcher.group(3);
		}
		long elapsed = System.currentTimeMillis() - start;
		System.out.println("ASTDeviceIdentifier elapsed: " + elapsed);
		
		start = System.currentTimeMillis();
		try
		{
			// get the tokens
			Queue<Token> tokenQueue = new Queue<Token>();
			Lexer.parse(tokenQueue, identifierString);
			TokenStream tokens = new TokenStream(tokenQueue);
			
			Token currentToken = tokens.getCurrent();
			
			// expect an identifier
			if (TokenType.IDENTIFIER == currentToken.type)
			{
				String identifierNameString = currentToken.content;
				_identifierObject = IdentifierObject.getIdentifierObject(identifierNameString);
				if (null == _identifierObject)
				{
					throw new RuntimeException("unknown identifier object for " + identifierNameString);
				}
			}
			else
			{
				throw new RuntimeException("device identifier expected.  found " + currentToken + " instead");
			}
			
			currentToken = tokens.nextToken();
			// The bracketed channel is optional in this walk, even though the regex requires it.
			if (TokenType.LBRACKET == currentToken.type) // '['
			{
				currentToken = tokens.nextToken();
				if (TokenType.NUMERIC == currentToken.type)
				{
					int channel = Integer.parseInt(currentToken.content); 
					_identifierObject.setChannel(channel);
				}
				else
				{
					throw new RuntimeException("channel expected.  found " + currentToken + " instead");
				}
				
				currentToken = tokens.nextToken();
				if (TokenType.RBRACKET == currentToken.type) // ']'
				{
				}
				else
				{
					throw new RuntimeException("']' expected.  found " + currentToken + " instead");
				}
				
				currentToken = tokens.nextToken();
			}

			// Both paths reach this check with the token after the name or after ']', so
			// "dev.temp" and "dev[3].temp" both pass.
			if (TokenType.PERIOD == currentToken.type) // '.'
			{
			}
			else
			{
				throw new RuntimeException("'.' expected.  found " + currentToken + " instead");
			}

			// either a method or field
			currentToken = tokens.nextToken();
			String fieldOrMethod = currentToken.content;

			// A token after the member name makes it a method call only when that token is '(';
			// any other token leaves neither a field nor a method set.
			if (!tokens.isEmpty())
			{
				currentToken = tokens.nextToken();
				if (TokenType.LPAREN == currentToken.type) // '('
				{
					System.out.println("parens: " + currentToken);
					
					// Parameters are taken as the raw text after the '(' column rather than as
					// tokens, so everything after it, including any closing parenthesis, is passed
					// on.
					String params = identifierString.substring(currentToken.colPos + 1);
					System.out.println("params: " + params);
					
					_identifierObject.setMethod(fieldOrMethod, params);
				}
			}
			else
			{
				_identifierObject.setField(fieldOrMethod);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		elapsed = System.currentTimeMillis() - start;
		System.out.println("ASTDeviceIdentifier elapsed2: " + elapsed);
		
		if (null != _identifierObject)
			System.out.println("identifierObject.evaluate(): " + _identifierObject.evaluate());
	}
	
	public String getDeviceString()
	{
		return _deviceString;
	}
	public int getChannel()
	{
		return _channel;
	}
	public String getFieldName()
	{
		return _fieldName;
	}
	
	
}
