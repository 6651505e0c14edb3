/*
 * Appends a timestamped line to a file, where both the filename and the text may hold {{...}}
 * placeholders filled from live identifier values. Missing parent directories are created first.
 * Any exception is posted as an error message and written to the application log instead of being
 * thrown.
 */
package com.lanlarex.snap.actions.filesystem;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;
import com.lanlarex.taskerjson.messagehandlers.ErrorMessage;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.text.QuickDateFormat;
import com.dallelor.janoslib.utils.FileUtils;
import com.dallelor.janoslib.utils.StringUtils;

import java.io.File;
import java.util.Json;

public class LogMethod extends Action
{
	private static final QuickDateFormat DATE_FORMAT = new QuickDateFormat("MM/dd/yy HH:mm:ss.fff zzz");
	
	/**
	 * Raw templates from the Filename and Text parameters; they are expanded again on every
	 * execute, so placeholder values are read at write time.
	 */
	private final String _filename;
	private final String _text;
	
	public LogMethod(Scope parent, Json json) 
	{
		super(parent, json);
		
		_filename = _paramsJson.getString("Filename");
		_text = _paramsJson.getString("Text");
	}
	
	@Override
	public void execute() throws Throwable 
	{
		try 
		{
			// The path itself can hold placeholders, so "logs/{{x.y}}.txt" writes to a file named
			// by the current value of x.y.
			String filename = replace(_filename);
			System.out.println("filename: " + filename);
			
			File file = new File(filename);
			// getAbsoluteFile resolves a relative name against the working directory, so a bare
			// filename still yields a parent path.
			String parentPath = file.getAbsoluteFile().getParent();
			System.out.println("parentPath: " + parentPath);
			
			File parentFile = new File(parentPath);
			if (!parentFile.exists())
			{
				System.out.println("create " + parentPath);
				// mkdirs creates every missing directory level, not only the immediate parent.
				parentFile.mkdirs();
			}
			
			String text = replace(_text);
			// Each entry is the timestamp, a comma and space, then the expanded text.
			text = String.format("%s, %s", DATE_FORMAT.format(System.currentTimeMillis()), text);
			System.out.println("text: " + text);
			// Every entry ends with CRLF regardless of platform.
			text += "\r\n";
			
			FileUtils.appendAllBytes(filename,  StringUtils.getEscapedBytes(text));
		}
		catch (Exception ex) 
		{
			// The error carries the action's parameters and is not rethrown, so execute returns
			// normally after a failed write.
			Throwable throwable = new Exception(String.format("error in %s: %s", getClass().getName(), _paramsJson.toString())).initCause(ex);
			ErrorMessage errorMessage = new ErrorMessage(throwable);
			MessagePumpEngine.postMessage(errorMessage.build());
			AppLog.error(throwable);
		}
	}
	
	/**
	 * Expands each {{...}} span by evaluating its inside as an Identifier and appending its string
	 * value, or "--" when evaluation gives null. From a {{ with no closing }}, or when no {{
	 * remains, the rest is copied unchanged. Example: "T={{a.b}}!" copies "T=", appends the value
	 * of a.b, then copies "!".
	 */
	private String replace(String text)
	{
		StringBuilder sb = new StringBuilder();
		
		int lastIndex = 0;
		while (text.length() > lastIndex)
		{
			int doubleLeftBracketPos = text.indexOf("{{", lastIndex);
			if (-1 == doubleLeftBracketPos)
			{
				sb.append(text.substring(lastIndex));
				lastIndex = text.length();
			}
			else
			{
				// The search for }} starts at the {{ itself, so "{{}}" yields an empty binding
				// string.
				int doubleRightBracketPos = text.indexOf("}}", doubleLeftBracketPos);
				if (-1 == doubleRightBracketPos)
				{
					sb.append(text.substring(lastIndex));
					lastIndex = text.length();
				}
				else
				{
					if (doubleLeftBracketPos != lastIndex)
					{
						sb.append(text.substring(lastIndex, doubleLeftBracketPos));
					}
					
					String bindObjectString = text.substring(doubleLeftBracketPos + 2, doubleRightBracketPos);

					Identifier identifier = new Identifier(bindObjectString);
					Object newValue = identifier.evaluate();
					
					if (null != newValue)
					{
						String newValueString = newValue.toString();
						System.out.println("newValue: " + newValueString);
						
						sb.append(newValue);
					}
					else
					{
						sb.append("--");
					}
					
					// Skips the two closing braces so scanning resumes right after the
					// placeholder.
					lastIndex = doubleRightBracketPos + "}}".length();
				}
			}
		}
		
		
		
		return sb.toString();
	}
}
