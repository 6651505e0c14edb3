package com.lanlarex.taskerjson;

import com.lanlarex.janoslib.messagepump.MessagePumpAppHandler;
import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.taskerjson.messagehandlers.ExecuteScriptEventHandler;
import com.lanlarex.taskerjson.messagehandlers.GetStacksEventHandler;
import com.lanlarex.taskerjson.messagehandlers.ScriptUpdatedEventHandler;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.system.Application;
import com.dallelor.system.JANOS;

import java.io.File;
import java.io.IOException;

/**
 * Entry point: sets up the framework, message pump listeners, directories and stacks, then sleeps
 * while the pump threads do the work.
 */
public class TaskerJsonMain
{
	/**
	 * This is the main thread and the entry point for the application.
	 * @throws Exception if there is an unrecoverable error
	 */
	public static void main(String[] args) throws Exception
	{
		long start = System.currentTimeMillis();

		// Initialize the Application Framework using the supplied Assembly
		Application.init(new AssemblyInfo());

		// Enable the Application Assembly watchdog
		Application.enableApplicationWatchdog(4);

		TaskerJsonMain main = new TaskerJsonMain();
		main.init();

		long elapsed = System.currentTimeMillis() - start;
		AppLog.info(String.format("application ready in %.3f seconds", (elapsed / 1000.0)));

		// Enter a sleep state letting the message queue listener run.
		Application.sleepForever();
	}

	public void init() throws IOException
	{
		AppLog.info("initialize");

		//Add the web page listener
		AppLog.info("add web page listener");
		// Web page commands are mapped by name to these handlers under APP_ID.
		MessagePumpAppHandler snapAppListener = new MessagePumpAppHandler(AssemblyInfo.APP_ID)
				.addCommandListener("stack.updated", new ScriptUpdatedEventHandler())
				.addCommandListener("stack.execute", new ExecuteScriptEventHandler())
				.addCommandListener("stacks.get", new GetStacksEventHandler())
				;
		MessagePumpEngine.addListener(snapAppListener);

		//Add the MQTT listener
		MqttInterface mqttInterface = new MqttInterface();
		// MqttInterface receives pump messages and keeps only the MQTT type itself.
		MessagePumpEngine.addListener(mqttInterface);

		AppLog.info("start message pump engine");
		// Listeners are registered before the engine starts, so early messages already have a
		// handler.
		MessagePumpEngine.start();

		// Stacks load after the pump is running, so the stack names and load errors they post go
		// out through it.
		initializeDirectoryStructure();

		MqttSystemMessage msg = new MqttSystemMessage("get-status");
		MessagePumpEngine.postMessage(msg.getSystemMsg());

		//start up message
		msg = new MqttPublishSystemMessage("jnior/" + JANOS.getSerialNumber() + "/status/taskerjson", "started");
		MessagePumpEngine.postMessage(msg.getSystemMsg());

	}

	private void initializeDirectoryStructure()
	{
		AppLog.info("initialize directory structure");

		// mkdir creates one level only, so /flash/snap must exist before its two subdirectories
		// are made.
		File snapDirectory = new File("/flash/snap");
		if (!snapDirectory.exists())
		{
			snapDirectory.mkdir();
		}

		File configDirectory = new File("/flash/snap/config");
		if (!configDirectory.exists())
		{
			configDirectory.mkdir();
		}

		File snapsDirectory = new File("/flash/snap/snaps");
		if (!snapsDirectory.exists())
		{
			snapsDirectory.mkdir();
		}

		// Only /flash/snap/snaps is scanned for stack files; the config directory is created but
		// not read here.
		SnapsCollection snapsCollection = new SnapsCollection(snapsDirectory);
		snapsCollection.loadFiles();
	}
}
