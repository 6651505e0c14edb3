/*
 * Parses a binding of the form name.field, name[2].field or name.method(args) and returns the
 * value of the matching IdentifierObject. The string is lexed into a token stream; the leading
 * identifier looks up the object, an optional bracketed number sets its channel, and the token
 * after the period is set as a field or method before the object is evaluated. Any exception is
 * printed and turned into a null result.
 */
package com.lanlarex.snap.actions.filesystem;

import com.lanlarex.snap.ast.identifierobjects.IdentifierObject;
import com.dallelor.janoslib.datastructures.Queue;
import com.dallelor.janoslib.lexer.Lexer;
import com.dallelor.janoslib.lexer.Token;
import com.dallelor.janoslib.lexer.TokenStream;
import com.dallelor.janoslib.lexer.TokenType;

public class Identifier
{
	private final String _identifierString;
	
	public Identifier(String identifierString)
	{
		_identifierString = identifierString;
	}
	
	public Object evaluate() 
	{
		System.out.println("Identifier.evaluate(): " + _identifierString);
		long start = System.currentTimeMillis();
		
		try
		{
			Queue tokenQueue = new Queue();
			Lexer.parse(tokenQueue, _identifierString);
			TokenStream tokens = new TokenStream(tokenQueue);

			// token type 0: identifier
			Token currentToken = tokens.getCurrent();
			if (TokenType.IDENTIFIER != currentToken.type) 
			{
				throw new RuntimeException("device identifier expected.  found " + currentToken + " instead");
			}

			String identifierNameString = currentToken.content;
			System.out.println("identifierNameString: " + identifierNameString);
			IdentifierObject identifierObject = IdentifierObject.getIdentifierObject(identifierNameString);
			if (null == identifierObject) 
			{
				throw new RuntimeException("unknown identifier object for " + identifierNameString);
			}

			// The bracketed channel is optional; with no '[' this same token must be the period.
			currentToken = tokens.nextToken();
			// '['
			if (TokenType.LBRACKET == currentToken.type) 
			{
				currentToken = tokens.nextToken();
				// token type 3: numeric channel
				if (TokenType.NUMERIC != currentToken.type) 
				{
					throw new RuntimeException("channel expected.  found " + currentToken + " instead");
				}
				// If the numeric token is not a plain int, parseInt throws and the catch below
				// returns null.
				int channel = Integer.parseInt(currentToken.content);
				identifierObject.setChannel(channel);

				currentToken = tokens.nextToken();
				// ']'
				if (TokenType.RBRACKET != currentToken.type) 
				{
					throw new RuntimeException("']' expected.  found " + currentToken + " instead");
				}
				
				currentToken = tokens.nextToken();
			}
			
			// '.'
			if (TokenType.PERIOD != currentToken.type) 
			{
				throw new RuntimeException("'.' expected.  found " + currentToken + " instead");
			}
			
			currentToken = tokens.nextToken();
			// The type of this token is not checked, so whatever follows the period is taken as
			// the name.
			String fieldOrMethod = currentToken.content;
			
			// A method is set only when a '(' follows the name; the field is set only when the
			// stream reports empty after the name.
			if (!tokens.isEmpty()) 
			{
				currentToken = tokens.nextToken();
				// '('
				if (TokenType.LPAREN == currentToken.type) 
				{
					System.out.println("parens: " + currentToken);
					// Arguments are the raw text from just after the '(' token's column to the
					// last ')' in the whole string, so nested parentheses stay inside the argument
					// text.
					int rightParenIndex = _identifierString.lastIndexOf(")");
					String params = _identifierString.substring(currentToken.colPos + 1, rightParenIndex);
					System.out.println("params: " + params);
					identifierObject.setMethod(fieldOrMethod, params);
				}
			} 
			else 
			{
				identifierObject.setField(fieldOrMethod);
			}

			// Channel and field or method are set on the object first, so its evaluation sees
			// them.
			return identifierObject.evaluate();
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
			long endTime = System.currentTimeMillis();
			long elapsed = endTime - start;
			System.out.println("ASTDeviceIdentifier elapsed2: " + elapsed);
			return null;
		}
	}
	
	@Override
	public String toString()
	{
		return getClass() + ":" + _identifierString;
	}
}
