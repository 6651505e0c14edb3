/*
 * Listens on the message pump for MQTT system messages and turns them into actions. Each such
 * message is handled on its own new thread, where its bytes are parsed as JSON. A current-status
 * message updates the connection flag. An unhandled-topic message with a non-empty topic and
 * payload runs the action stored under mqtt in SnapsCollection. The other methods post get-status,
 * publish and subscribe requests to the pump.
 */
package com.lanlarex.taskerjson;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.janoslib.messagepump.MessagePumpListener;
import com.lanlarex.tasker.actions.Action;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.utils.JsonUtils;
import com.dallelor.system.SystemMsg;

import java.util.Json;

public class MqttInterface implements MessagePumpListener
{
	/**
	 * Written from handler threads by current-status messages, read with a default of false.
	 */
	private boolean _connected = false;

	private	MqttInterfaceListener _interfaceListener;


	@Override
	public void messageReceived(SystemMsg systemMsg)
	{
		// 1600 is the MQTT system message type
		if (1600 == systemMsg.type)
		{
			(new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					// each thread works on its own message
					long start = System.currentTimeMillis();
					String messageString = processMessage(systemMsg);
					long elapsed = System.currentTimeMillis() - start;
					MessagePumpEngine.LOG.info("      " + messageString + " processed in " + elapsed);
				}
			})).start();
		}
	}

	private String processMessage(SystemMsg systemMsg)
	{
		// Decodes the message bytes with the platform default charset before JSON parsing.
		String contentJsonString = new String(systemMsg.msg);
		Json receivedJson = new Json(contentJsonString);

		String messageString = receivedJson.getString("Message");
		System.out.println("_messageString: " + messageString);

		if ("current-status".equalsIgnoreCase(messageString))
		{
			_connected = JsonUtils.getBoolean(receivedJson.get("ConnectionStatus"), false);
			System.out.println("_connected: " + _connected);

			String connectionInfo = receivedJson.getString("ConnectionInfo");
			System.out.println("connectionInfo: " + connectionInfo);
		} else if ("unhandled-topic".equalsIgnoreCase(messageString))
		{
			String topicString = null;
			String payloadString = null;

			try
			{
				topicString = receivedJson.getString("Topic");
				// Topic and payload are only checked and printed here; the action below runs with
				// no arguments.
				if ((null == topicString) || ("".equals(topicString)))
				{
					throw new IllegalArgumentException("MQTT Topic must not be null in MQTT Message");
				}

				payloadString = receivedJson.getString("Payload");
				if ((null == payloadString) || ("".equals(payloadString)))
				{
					throw new IllegalArgumentException("MQTT Payload must not be null in MQTT Message");
				}

				System.out.println(String.format("topic: %s, payload: %s", topicString, payloadString));

				// Looks up the stack named mqtt; any throwable in this block is logged with a
				// fixed message and the method still returns the message name.
				Action action = SnapsCollection.getActionFor("mqtt");
				action.execute();

			} catch (Throwable ex)
			{
				AppLog.error("error processing MQTT subscription handler");
			}
		}
		// Returned so messageReceived can log it with the processing time.
		return messageString;
	}

	public void getStatus()
	{
		MqttSystemMessage msg = new MqttSystemMessage("get-status");
		MessagePumpEngine.postMessage(msg.getSystemMsg());
	}

	public void publish(String topic, byte[] payload)
	{
		MqttSystemMessage msg = new MqttPublishSystemMessage(topic, payload);
		MessagePumpEngine.postMessage(msg.getSystemMsg());

	}

	public void subscribe(String topic)
	{
		// The single topic is wrapped in an array because the subscribe message carries a Topics
		// list.
		MqttSystemMessage msg = new MqttSubscribeSystemMessage(new String[] { topic });
		MessagePumpEngine.postMessage(msg.getSystemMsg());
	}
}
