/*
 * Holds the process-wide table of named stack actions and loads it from a directory. loadFiles
 * hands each file to StackFile, which puts function actions into the table through put. It then
 * posts the table's names to the message pump. Other code looks actions up by name through
 * getActionFor.
 */
package com.lanlarex.taskerjson;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.actions.Action;
import com.lanlarex.taskerjson.messagehandlers.StackNamesMessage;
import com.dallelor.janoslib.io.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SnapsCollection
{
	private final File _directory;
	/**
	 * Static, so every instance and every static caller share one table; putting an existing name
	 * replaces its action.
	 */
	private static final Hashtable<String, Action> SnapCollection = new Hashtable<String, Action>();

	public SnapsCollection(File directory)
	{
		_directory = directory;
	}

	static void put(String name, Action action)
	{
		SnapCollection.put(name, action);
	}

	static int size()
	{
		return SnapCollection.size();
	}

	public void loadFiles()
	{
		//load all stacks at startup
		try
		{
			// A failure while listing or loading is logged, and the stack names are still posted
			// below.
			String[] filenames = _directory.list();
			for (String filename : filenames)
			{
				File file = new File(_directory.getPath() + "/" + filename);
				loadFile(file);
			}
		} catch (Exception ex)
		{
			AppLog.error("error loading files", ex);
		}

		//post the names of the loaded stacks
		try
		{
			String[] stackNames = getStacks();

			StackNamesMessage stackNamesMessage = new StackNamesMessage(stackNames);
			MessagePumpEngine.postMessage(stackNamesMessage.build());

		} catch (Throwable ex)
		{
			AppLog.error("error sending stack names", ex);
		}

	}

	public static Action getActionFor(String functionName)
	{
		// Returns null when no stack has that name.
		Action action = SnapCollection.get(functionName);
		return action;
	}

	public static String[] getStacks()
	{
		ArrayList<String> stackNames = new ArrayList<String>();

		// Names come out in Hashtable order, not in file or load order.
		Enumeration<String> e = SnapCollection.keys();
		while (e.hasMoreElements())
		{
			stackNames.add(e.nextElement());
		}

		return stackNames.toArray(new String[0]);
	}

	public static void loadFile(File file)
	{
		try
		{
			AppLog.info("load " + file.getPath());
			StackFile snapFile = new StackFile(file);
			snapFile.load();
		} catch (Exception ex)
		{
			AppLog.error("error loading " + file, ex);
		}
	}

}
