/*
 * Evaluates one device reference string, such as "din[1].state" or a method call with
 * parenthesized arguments. The string is lexed into its own token stream, and its first identifier
 * picks an IdentifierObject. An optional bracketed channel follows, then an optional period and a
 * field or method name, then method arguments if parentheses come next. The object's evaluate is
 * then called. Any exception is logged and gives null, and the elapsed time is printed in every
 * case.
 */
package com.lanlarex.tasker.identifierobjects;

import com.dallelor.janoslib.datastructures.Queue;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.lexer.Lexer;
import com.dallelor.janoslib.lexer.Token;
import com.dallelor.janoslib.lexer.TokenType;
import com.dallelor.janoslib.lexer.TokenStream;
import com.dallelor.janoslib.utils.StringUtils;

import java.util.ArrayList;

public class Identifier {
	private final String _identifierString;

	
	public Identifier(String identifierString) {
		_identifierString = identifierString;
	}
	
	
	public Object evaluate() {
		System.out.println("Identifier.evaluate(): " + _identifierString);
		
		long start = System.currentTimeMillis();
		Object result = null;
		
		try{
			
			Queue tokenQueue = new Queue();
			Lexer.parse(tokenQueue, _identifierString);
			
			TokenStream tokens = new TokenStream(tokenQueue);
			tokens.printDebug(true);
			Token currentToken = tokens.getCurrent();
			
			//first must be an identifier token
			if(TokenType.IDENTIFIER != currentToken.type) {
				throw new RuntimeException("device identifier expected.  found " + currentToken + " instead");
			}
			String identifierNameString = currentToken.content;
			System.out.println("identifierNameString: " + identifierNameString);
			
			//returns null for an unknown identifier name
			IdentifierObject identifierObject = IdentifierObject.getIdentifierObject(identifierNameString);
			if(null == identifierObject) {
				throw new RuntimeException("unknown identifier object for " + identifierNameString);
			}
			
			//get the next token, check for a channel
			currentToken = tokens.nextToken();
			if(TokenType.LBRACKET == currentToken.type) {
				currentToken = tokens.nextToken();
				if(TokenType.NUMERIC != currentToken.type) {
					throw new RuntimeException("channel expected.  found " + currentToken + " instead");
				}
				int channel = Integer.parseInt(currentToken.content);
				identifierObject.setChannel(channel);
				System.out.println("channel: " + channel);
				
				currentToken = tokens.nextToken();
				if(TokenType.RBRACKET != currentToken.type) {
					throw new RuntimeException("']' expected.  found " + currentToken + " instead");
				}
				
				currentToken = tokens.nextToken();
			}
			
			// Without a period the name stays empty, so setField receives "".
			String fieldOrMethod = "";
			if(TokenType.PERIOD == currentToken.type) {				
				currentToken = tokens.nextToken();
				fieldOrMethod = currentToken.content;
				
				// Advances past the name only if tokens remain. Otherwise the current token stays
				// on the name, and the branch below treats it as a field.
				if(!tokens.isEmpty()) {
					currentToken = tokens.nextToken();
				}
			}
			
			
			//check for parens
			if(!tokens.isEmpty()) {
				if(TokenType.LPAREN == currentToken.type) {
					System.out.println("parens: " + currentToken);

					currentToken = tokens.nextToken();

					String[] paramsArray = new String[0];
					ArrayList<String> paramsList = new ArrayList<String>();

					// Arguments are collected as raw token contents, all strings, skipping one
					// comma after each, so "(a, b)" gives ["a", "b"]. Only a right parenthesis
					// ends the loop.
					while(!currentToken.checkType(TokenType.RPAREN)) {
						System.out.println("  param arg: " + currentToken);
						paramsList.add(currentToken.content);

						currentToken = tokens.nextToken();

						if(currentToken.checkType(TokenType.COMMA)) {
							currentToken = tokens.nextToken();
						}
					}

					System.out.println("params: " + StringUtils.join(paramsList.toArray(), ",  "));
					paramsArray = paramsList.toArray(paramsArray);

					identifierObject.setMethod(fieldOrMethod, paramsArray);				
				}
				else {
					identifierObject.setField(fieldOrMethod);
				}
			}
			else {
				identifierObject.setField(fieldOrMethod);
			}
			
			result = identifierObject.evaluate();	
		}
		catch(Exception ex) {
			AppLog.error("error processing idenitifer", ex);
		}
		
		long elapsed = System.currentTimeMillis() - start;
		System.out.println("Identifier.evaluate() elapsed2: " + elapsed);
		
		return result;
	}

	@Override
	public String toString() {
		return getClass() + ":" + _identifierString;
	}
}
