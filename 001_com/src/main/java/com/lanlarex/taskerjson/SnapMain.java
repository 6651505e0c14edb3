/*
 * Starts the application. It sets up the runtime, then config and directories. It registers the
 * web-page command handlers and the MQTT listener before starting the message pump. It then loads
 * the snaps, starts the TCP and serial ASCII command inputs, and finally asks MQTT for its status
 * and publishes a "started" notice.
 */
package com.lanlarex.taskerjson;

import com.lanlarex.janoslib.messagepump.MessagePumpAppHandler;
import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.taskerjson.messagehandlers.ExecuteScriptEventHandler;
import com.lanlarex.taskerjson.messagehandlers.GetStacksEventHandler;
import com.lanlarex.taskerjson.messagehandlers.ScriptUpdatedEventHandler;
import com.lanlarex.taskerjson.messagehandlers.devices.GetDevicesEventHandler;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.system.Application;
import com.dallelor.system.JANOS;

import java.io.IOException;

public class SnapMain {

	public static void main(String[] args) throws Exception {
		long start = System.currentTimeMillis();
		Application.init(new AssemblyInfo());
        Application.enableApplicationWatchdog(4);
        final SnapMain main = new SnapMain();
        main.init();
		long elapsed = System.currentTimeMillis() - start;
		// Dividing by a double keeps the fraction; 2345 ms prints as "2.345".
		AppLog.info(String.format("application ready in %.3f seconds", elapsed / (double)1000));
		Application.sleepForever();
	} 


	public void init() throws IOException {
		AppLog.info("initialize");

		// initialize the config
		Config.init();

		// add the web page listener
		AppLog.info("add web page listener");
        // Each command string is sent to its own handler for messages carrying this application's
        // id.
        MessagePumpAppHandler snapAppListener = new MessagePumpAppHandler(AssemblyInfo.APP_ID)
            .addCommandListener("stack.updated", new ScriptUpdatedEventHandler())
            .addCommandListener("stack.execute", new ExecuteScriptEventHandler())
            .addCommandListener("stacks.get", new GetStacksEventHandler())
            .addCommandListener("devices.get", new GetDevicesEventHandler());
		MessagePumpEngine.addListener(snapAppListener);

		// add mqtt interface listener
		MqttInterface mqttInterface = new MqttInterface();
		MessagePumpEngine.addListener(mqttInterface);
		
		// start the message handler before doing anything else
		AppLog.info("start message pump engine");
		// Listeners are added before the pump starts. MQTT messages are posted only after it
		// starts.
		MessagePumpEngine.start();

		// load the snaps collection from json files
		SnapsCollection snapsCollection = new SnapsCollection(Config.SNAPS_DIRECTORY);
		snapsCollection.loadFiles();

		// init the ascii protocol
		SnapAsciiCommandServer asciiCommandServer = new SnapAsciiCommandServer();
		asciiCommandServer.start();

		// init the ascii serial client
		SnapAsciiCommandSerialClient.init();

		// request status from mqtt
		MqttSystemMessage msg = new MqttSystemMessage("get-status");
		MessagePumpEngine.postMessage(msg.getSystemMsg());

		// The status topic includes the unit's serial number, so each device publishes under its
		// own path.
		msg = new MqttPublishSystemMessage("jnior/" + JANOS.getSerialNumber() + "/status/taskerjson", "started");
		MessagePumpEngine.postMessage(msg.getSystemMsg());
 
	}

}
