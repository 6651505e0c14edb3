/*
 * Adds a no-argument replace that treats the whole original string as one expression, with no
 * braces needed. Its replace(String) repeats the parent's keyword, parse and formatting steps. The
 * inherited evaluate calls this override for each placeholder.
 */
package com.dallelor.tasker;

import com.dallelor.janoslib.io.AppLog;
import com.dallelor.tasker.ast.ASTNode;
import com.dallelor.tasker.ast.ASTParser;

import java.util.regex.Pattern;

/*
 * Replaces "{{...}}" format strings in an input string with a value.
 */
public class ExpressionStatementReplacer extends ExpressionReplacer
{
	public ExpressionStatementReplacer(String original)
	{
		super(original);
		// Reassigns the static pattern shared with the parent class, so the change applies to
		// every instance of either class.
		ReplacePattern = Pattern.compile("\\{\\{[\\w()\\\\. -]*\\}\\}");
	}
	
	// Evaluates the whole original string as a single expression
	public String replace()
	{
		// Any parse or evaluation failure yields an empty string, as in replace(String).
		return replace(_original);
	}
	
	@Override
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
		return _original + " = " + evaluate();
	}
}
