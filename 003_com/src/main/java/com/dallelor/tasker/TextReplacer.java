package com.dallelor.tasker;

import com.lanlarex.tasker.identifierobjects.Identifier;
import com.lanlarex.tasker.tasks.Scope;

public class TextReplacer
{
	/**
	 * Unresolved placeholders are written as "null".
	 */
	public static String replace(String text, Scope scope)
	{
		return replace(text, scope, "null");
	}
	
	/**
	 * Replaces each {{name}} with a scope variable, or else with an evaluated identifier; the text
	 * is scanned from left to right.
	 */
	public static String replace(String text, Scope scope, String errorValueString)
	{
		System.out.println(String.format("text replacer called for %s", text));

	    StringBuilder sb = new StringBuilder();
	    int lastIndex = 0;
	    int doubleLeftBracketPos = 0;
	    int doubleRightBracketPos = 0;
	    while (text.length() > lastIndex)
	    {
	    	System.out.println("text remaining: " + text.substring(lastIndex));
	    	doubleLeftBracketPos = text.indexOf("{{", lastIndex);
	    	// Without an opening "{{", the rest of the text is copied unchanged.
	    	if (-1 == doubleLeftBracketPos)
	    	{
	    		// No more brackets, so copy the rest of the string and stop
	    		sb.append(text.substring(lastIndex));
	    		break;
	    	}
	    	// Now get the closing brackets "}}". If missing then just append whatever is left of the string, all the way to the end.
	    	doubleRightBracketPos = text.indexOf("}}", doubleLeftBracketPos);
	    	// An unmatched "{{" is copied as literal text along with everything after it.
	    	if (-1 == doubleRightBracketPos)
	    	{
	    		sb.append(text.substring(lastIndex));
	    		break;
	    	}
	    	scope.print();
	    	if (doubleLeftBracketPos != lastIndex)
	    		sb.append(text.substring(lastIndex, doubleLeftBracketPos));
	    	// The name keeps any "::" prefix when it is looked up.
	    	String bindObjectString = text.substring(doubleLeftBracketPos + 2, doubleRightBracketPos);
            System.out.println("bindObjectString: " + bindObjectString);
	    	Object object;
            Scope bindScope = scope;
            
            // need to check for global prefix
            if (bindObjectString.startsWith("::"))
            {
              System.out.println("use global scope");
              // Only this placeholder is looked up in the global scope.
              bindScope = Scope.getGlobal();
            }
           
            System.out.println("scope.contains(" + bindObjectString + "): " + bindScope.contains(bindObjectString));
            if (bindScope.contains(bindObjectString))
            {
              object = bindScope.getVariable(bindObjectString);
              System.out.println(String.format("variable %s = %s", bindObjectString, object.toString()));
              // A scope variable takes precedence over an identifier of the same name.
              sb.append(object);
            }
            else
            {
            	// It might be some other type of variable if there isn't an object by this name in the variable collection
            	Identifier identifier = new Identifier(bindObjectString);
            	Object newValue = identifier.evaluate();
            	if (null != newValue)
            	{
            		// Only Double values get special formatting
		    		if (newValue instanceof Double)
		    			sb.append(String.format("%.2f", newValue));
		    		else
		    			sb.append(newValue);
            	}
            	else
            	{
            		// A null identifier value writes errorValueString in place of the placeholder.
            		sb.append(errorValueString);
            	}
            }
	       // Skips past the closing "}}" so scanning resumes just after the placeholder.
	       lastIndex = doubleRightBracketPos + 2;
	    }
	    return sb.toString();
	  }
}
