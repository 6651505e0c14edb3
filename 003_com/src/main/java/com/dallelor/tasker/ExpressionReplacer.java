/*
 * Expands "{{...}}" placeholders in a fixed string. evaluate finds each placeholder, copies the
 * text between placeholders unchanged, and passes the inner text to replace. replace answers two
 * time keywords itself, parses anything else with ASTParser, and returns an empty string on
 * failure.
 */
package com.dallelor.tasker;

import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.text.QuickDateFormat;
import com.dallelor.tasker.ast.ASTNode;
import com.dallelor.tasker.ast.ASTParser;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Replaces "{{...}}" format strings in an input string with a value.
 */
public class ExpressionReplacer
{
	protected static final QuickDateFormat QUICK_DATE_FORMAT = new QuickDateFormat("MM/dd/yyyy HH:mm:ss.fff");
	protected static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");
	/**
	 * Allows word characters, parentheses, backslashes, dots, spaces and hyphens between the
	 * braces. The parentheses sit inside the character class, so groupCount is zero and the inner
	 * loop runs once per match. Every instance shares this field, and the subclass constructor
	 * reassigns it.
	 */
	protected static Pattern ReplacePattern = Pattern.compile("\\{\\{[\\w()\\\\. -]*\\}\\}");
	protected final String _original;

	public ExpressionReplacer(String original)
	{
		_original = original;
	}
	
	public String getOriginal()
	{
		return _original;
	}
	
	// Returns a string with all {{...}} type expressions replaced
	public String evaluate()
	{
		StringBuilder sb = new StringBuilder();
		int lastIndex = 0;
        while (_original.length() > lastIndex)
        {
        	// Matching restarts on the remaining suffix, so offsets are relative to lastIndex. For
        	// "a {{timestamp}} b" the match spans 2 to 15, lastIndex becomes 15, and " b" is
        	// appended after the loop.
        	Matcher matcher = ReplacePattern.matcher(_original.substring(lastIndex));
            if (!matcher.find())
                break;
            for (int i = 0; i <= matcher.groupCount(); i++)
            {
            	String newValue = replace(matcher.group(i).substring(2, matcher.group(i).length() - 2));
            	sb.append(_original.substring(lastIndex, lastIndex + matcher.start(i)));
            	sb.append(newValue);
            	lastIndex += matcher.end(i);
            }
        }
        if (_original.length() > lastIndex)
        	sb.append(_original.substring(lastIndex));
		return sb.toString();
	}
	
	public String replace(String replaceString)
	{
		System.out.println("ExpressionStatementReplacer.replace called: " + replaceString);
		switch (replaceString)
		{
			case "milliseconds":
				return Long.toString(System.currentTimeMillis());
			case "timestamp":
				return QUICK_DATE_FORMAT.format(System.currentTimeMillis());
		}
		try
		{
			ASTParser expressionParser = new ASTParser(replaceString, null);
			ASTNode expressionNode = expressionParser.parse();
			Object result = expressionNode.evaluate();
			System.out.println("expressionNode: " + expressionParser.getExpressionString() + " = " + result);
			System.out.println("");
			if (result instanceof Double)
			{
				// NaN becomes the text "null", and other doubles get two decimals, so 3.14159
				// gives "3.14".
				if (Double.isNaN((double)result))
					return "null";
				return DECIMAL_FORMAT.format(result);
			}
			return String.valueOf(result);
		}
		catch (Exception ex)
		{
			// If anything goes wrong just return an empty string.
			AppLog.error(ex);
			return "";
		}
	}
	
	@Override
	public String toString()
	{
		// Re-runs evaluate on each call, so time keywords give a fresh value every time.
		return _original + " = " + evaluate();
	}
}
