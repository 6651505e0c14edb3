/*
 * Builds the file system action named by the "Method" field; "Log" is the only name accepted, and
 * any other name throws.
 */
package com.lanlarex.snap.actions.filesystem;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;

import java.util.Json;

public class FileSystemFactory
{
	public static Action getActionMethod(Scope parent, Json json) throws Exception
	{
		String methodString = json.getString("Method");
		
		switch (methodString) 
		{
			case "Log":
			{
				return new LogMethod(parent, json);
			}
			default:
			{
				throw new Exception("Unknown logical method: " + methodString);
			}
		}
	}
}
