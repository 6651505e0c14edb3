/*
 * Reads one stack file and registers its functions. load parses the file text as JSON and turns
 * each entry of its Snaps array into an action in global scope. Each non-trigger Function goes
 * into SnapsCollection under its name, and the names are also kept for getStacks. A read error is
 * logged and stops the load; parse or build errors are logged and posted as an error message.
 */
package com.lanlarex.taskerjson;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.ActionFactory;
import com.lanlarex.tasker.actions.Scope;
import com.lanlarex.tasker.actions.controlstructures.Function;
import com.lanlarex.tasker.triggers.Trigger;
import com.lanlarex.taskerjson.messagehandlers.ErrorMessage;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.utils.DateUtils;
import com.dallelor.janoslib.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Json;

public class StackFile
{
	private final File _snapFile;
	/**
	 * Filled only by load, so getStacks returns an empty array until load runs.
	 */
	private final ArrayList<String> _stackNames = new ArrayList<String>();

	public StackFile(File snapFile)
	{
		_snapFile = snapFile;
	}

	public String[] getStacks()
	{
		return _stackNames.toArray(new String[0]);
	}

	public void load()
	{
		AppLog.info("load " + _snapFile.getPath());
		long start = DateUtils.now();
		String fileContents = null;
		try
		{
			// On a read error fileContents stays null, so nothing is parsed and no load time is
			// logged.
			fileContents = FileUtils.readAllText(_snapFile.getPath());
		} catch (IOException ex)
		{
			AppLog.error("error reading " + _snapFile.getPath(), ex);
		}

		if (null != fileContents)
		{
			try
			{
				String jsonString = fileContents;
				Json json = new Json(jsonString);
				Object snaps = json.get("Snaps");
				// A single object under Snaps is skipped; anything else is cast to an array, and
				// if that cast fails the catch below reports it.
				if (!(snaps instanceof Json)) //Snaps is expected to be an array
				{
					Json[] snapsJsonArray = (Json[]) json.get("Snaps");
					System.out.println("snapsJsonArray.length: " + snapsJsonArray.length);

					for (Json snapJson : snapsJsonArray)
					{
						// Entries that are triggers or are not Function instances are built but
						// not registered here.
						Action action = ActionFactory.getActionClass(Scope.Global, snapJson);

						if (!(action instanceof Trigger))
						{
							if (action instanceof Function)
							{
								Function function = (Function) action;
								System.out.println("Put " + function.getName());

								_stackNames.add(function.getName());

								// A name already present, from this file or an earlier one, is
								// overwritten.
								SnapsCollection.put(function.getName(), action);
								System.out.println("SnapCollection.size(): " + SnapsCollection.size());
							}
						}
					}
				}
			} catch (Exception ex)
			{
				// Functions registered before the failing entry stay registered; the wrapped error
				// carries the file path.
				Throwable throwable = new Exception("error loading " + _snapFile.getPath()).initCause(ex);
				AppLog.error(throwable);
				ErrorMessage errorMessage = new ErrorMessage(throwable);
				MessagePumpEngine.postMessage(errorMessage.build());

			}

			long elapsed = DateUtils.now() - start;
			AppLog.info("took " + elapsed + " millis to load " + _snapFile.getName());
		}
	}
}
