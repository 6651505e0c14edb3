/*
 * Expands "{{...}}" placeholders in a string using a Scope. A placeholder whose text is a variable
 * in the scope is replaced by that variable's value. Any other placeholder text is parsed and run
 * by ExpressionEngine, and the result is inserted in its place. Text outside placeholders is
 * copied unchanged.
 */
package com.lanlarex.tasker;

import com.lanlarex.scripting.ExpressionEngine;
import com.lanlarex.scripting.exceptions.DeviceNotPresentException;
import com.lanlarex.tasker.tasks.Scope;
import com.dallelor.janoslib.io.AppLog;

public class TextReplacer {
	
	/**
	 * Uses the text "null" for placeholders whose expression yields null.
	 */
	public static String replace(String inString, Scope scope){
		return replace(inString, scope, "null");
	}
	
	public static String replace(String inString, Scope scope, String errorValueString){
		boolean _debug_ = scope.isDebug();
		
		if( _debug_ ){
			System.out.println(String.format("text replacer: %s", inString));
		}

		StringBuilder sb = new StringBuilder();

		int lastIndex = 0;
		// lastIndex is the read cursor; each pass copies the literal text before one placeholder
		// and then expands that placeholder.
		while( inString.length() > lastIndex ){
			if( _debug_ ){
				System.out.println("text remaining: " + inString.substring(lastIndex));
			}

			final int doubleLeftBracketPos = inString.indexOf("{{", lastIndex);
			// With no further "{{", the rest is copied as is and the loop ends.
			if( -1 == doubleLeftBracketPos ){
				sb.append(inString.substring(lastIndex));
				lastIndex = inString.length();
				continue;
			}

			final int doubleRightBracketPos = inString.indexOf("}}", doubleLeftBracketPos);
			// An unclosed placeholder is kept literally: "a {{b" comes out as "a {{b".
			if( -1 == doubleRightBracketPos ){
				sb.append(inString.substring(lastIndex));
				lastIndex = inString.length();
				continue;
			}

			if( doubleLeftBracketPos != lastIndex ){
				sb.append(inString.substring(lastIndex, doubleLeftBracketPos));
			}

			// The text between the braces is used untrimmed: "Temp {{t}} C" gives "t".
			final String bindObjectString = inString.substring(doubleLeftBracketPos + 2, doubleRightBracketPos);
			if( _debug_ ){
				System.out.println("bindObjectString: " + bindObjectString);
			}

			if( _debug_ ){
				System.out.println("scope.contains(" + bindObjectString + "): " + scope.contains(bindObjectString));			
			}
			
			if( scope.contains(bindObjectString) ){
				Object variable = scope.getVariable(bindObjectString);
				System.out.println(String.format("variable %s = %s", bindObjectString, variable.toString()));
				sb.append(variable);
			}else{
				try {
					// A fresh engine parses and runs each placeholder.
					ExpressionEngine _expressionEngine = new ExpressionEngine();
					_expressionEngine.parse(bindObjectString);
					Object resultObject = _expressionEngine.execute(scope);

					if( _debug_ ){
						System.out.println("resultObject = " + resultObject);
					}
					
					final String resultObjectString = String.valueOf(resultObject);
					
					if( _debug_ ){
						System.out.println("resultObjectString = " + resultObjectString);
					}
					
					Object newValue = resultObject;
					if( null != newValue ){
						// Doubles are written with two decimals, so 21.456 becomes "21.46".
						if( (newValue instanceof Double)){
							sb.append(String.format("%.2f", newValue));
						}else{
							sb.append(newValue);
						}
					}else{
						sb.append(errorValueString);
					}
				}catch(DeviceNotPresentException dnpex){
					AppLog.error(dnpex.getMessage());
				}catch(Exception ex){
					AppLog.error(ex);
				}
			}

			// Moves the cursor past the closing "}}".
			lastIndex = doubleRightBracketPos + 2;
		}

		return sb.toString();
	}
}
