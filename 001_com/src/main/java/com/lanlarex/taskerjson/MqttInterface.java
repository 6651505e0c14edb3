/*
 * Links the application to MQTT through the message pump. It handles incoming messages of one type
 * on a new thread each, tracks the reported connection state, and runs the "mqtt" action when a
 * message arrives on a topic nothing else handles. getStatus, publish and subscribe post matching
 * request messages back onto the pump.
 */
package com.lanlarex.taskerjson;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.janoslib.messagepump.MessagePumpListener;
import com.lanlarex.snap.actions.Action;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.utils.JsonUtils;
import com.dallelor.system.SystemMsg;

import java.util.Json;

public class MqttInterface implements MessagePumpListener {
	
	// private members
	private boolean _connected = false;
	private MqttInterfaceListener _interfaceListener;

	// implement MessagePumpListener
	public void messageReceived(final SystemMsg systemMsg) {
		// Every other message type is ignored, so the pump's own thread never waits on processing
		// here.
		if (1600 == systemMsg.type) {
			// each thread works on its own message
			new Thread(new Runnable() {
				public void run() {
					long start = System.currentTimeMillis();
					String messageString = processMessage(systemMsg);
					long elapsed = System.currentTimeMillis() - start;
					MessagePumpEngine.LOG.info("      " + messageString + " processed in " + elapsed);
				}
			}).start();
		}
	}

	/**
	 * Returns the "Message" value so the caller can log the elapsed time against it; it may be
	 * null if the field is absent.
	 */
	private String processMessage(final SystemMsg systemMsg) {

		// get the json string from bytes[]
		final String contentJsonString = new String(systemMsg.msg);
		// The payload bytes are decoded with the platform default charset.
		final Json receivedJson = new Json(contentJsonString);

		// get the message string and process
		final String messageString = receivedJson.getString("Message");
		System.out.println("_messageString: " + messageString);
		if ("current-status".equalsIgnoreCase(messageString)) {
			_connected = JsonUtils.getBoolean(receivedJson.get("ConnectionStatus"), false);
			System.out.println("_connected: " + _connected);

			String connectionInfo = receivedJson.getString("ConnectionInfo");
			System.out.println("connectionInfo: " + connectionInfo);

		} else if ("unhandled-topic".equalsIgnoreCase(messageString)) {

			// variables to load the data
			String topicString = null;
			String payloadString = null;
			try {
				topicString = receivedJson.getString("Topic");
				// An empty or missing topic or payload throws. The catch below turns that into a
				// log entry, and no action runs.
				if (null == topicString || "".equals(topicString)) { throw new IllegalArgumentException("MQTT Topic must not be null in MQTT Message"); }
				payloadString = receivedJson.getString("Payload");
				if (null == payloadString || "".equals(payloadString)) { throw new IllegalArgumentException("MQTT Payload must not be null in MQTT Message"); }
				System.out.println(String.format("topic: %s, payload: %s", topicString, payloadString));

   		        // The same action runs whatever the topic or payload; neither value is passed to
   		        // it.
   		        Action action = SnapsCollection.getActionFor("mqtt");
			    action.execute();

            } catch (Throwable ex) {
    		    AppLog.error("error processing MQTT subscription handler");
    		}
		}

		return messageString;
	}

	// get the status of the interface
	public void getStatus() {
        MqttSystemMessage msg = new MqttSystemMessage("get-status");
		MessagePumpEngine.postMessage(msg.getSystemMsg());
	}

	// publish to Mqtt
	public void publish(final String topic, final byte[] payload) {
        MqttSystemMessage msg = new MqttPublishSystemMessage(topic, payload);
		MessagePumpEngine.postMessage(msg.getSystemMsg());
	}

	// subscribe to Mqtt
	public void subscribe(final String topic) {
		MqttSystemMessage msg = new MqttSubscribeSystemMessage(new String[] { topic });
		MessagePumpEngine.postMessage(msg.getSystemMsg());
	}	

}
