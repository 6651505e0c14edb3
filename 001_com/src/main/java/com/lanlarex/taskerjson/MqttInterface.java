package com.lanlarex.taskerjson;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.janoslib.messagepump.MessagePumpListener;
import com.lanlarex.snap.actions.Action;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.utils.JsonUtils;
import com.dallelor.system.JANOS;
import com.dallelor.system.SystemMsg;

import java.util.Json;

public class MqttInterface implements MessagePumpListener {
	
	// private members
	private boolean _connected = false;
	private SystemMsg _systemMsg;
	private Json _receivedJson;
	private String _messageString;
	private MqttInterfaceListener _interfaceListener;

	// implement MessagePumpListener
	public void messageReceived(final SystemMsg systemMsg) {
		if (1600 == systemMsg.type) {
            _systemMsg = systemMsg;
			new Thread(new Runnable() {
				public void run() {
					long start = System.currentTimeMillis();
					processMessage();
					long elapsed = System.currentTimeMillis() - start;
					MessagePumpEngine.LOG.info("      " + _messageString + " processed in " + elapsed);
				}
			}).start();
		}
	}

	private void processMessage() {

		// get the json string from bytes[]
		final String contentJsonString = new String(_systemMsg.msg);
		_receivedJson = new Json(contentJsonString);

		// get the message string and process
		_messageString = _receivedJson.getString("Message");
		System.out.println("_messageString: " + _messageString);
		if ("current-status".equalsIgnoreCase(_messageString)) {
			_connected = JsonUtils.getBoolean(_receivedJson.get("ConnectionStatus"), false);
			System.out.println("_connected: " + _connected);

			String connectionInfo = _receivedJson.getString("ConnectionInfo");
			System.out.println("connectionInfo: " + connectionInfo);

		} else if ("unhandled-topic".equalsIgnoreCase(_messageString)) {

			// variables to load the data
			String topicString = null;
			String payloadString = null;
			try {
				topicString = _receivedJson.getString("Topic");
				if (null == topicString || "".equals(topicString)) { throw new IllegalArgumentException("MQTT Topic must not be null in MQTT Message"); }
				payloadString = _receivedJson.getString("Payload");
				if (null == payloadString || "".equals(payloadString)) { throw new IllegalArgumentException("MQTT Payload must not be null in MQTT Message"); }
				System.out.println(String.format("topic: %s, payload: %s", topicString, payloadString));

   		        Action action = SnapsCollection.getActionFor("mqtt");
			    action.execute();

            } catch (Throwable ex) {
    		    AppLog.error("error processing MQTT subscription handler");
    		}
		}

	}

	// get the status of the interface
	public void getStatus() {
        MqttSystemMessage msg = new MqttSystemMessage("get-status");
		MessagePumpEngine.postMessage(msg.getSystemMsg());
	}

	// publish to Mqtt
	public void publish(final String topic, final byte[] payload) {
        MqttSystemMessage msg = new MqttPublishSystemMessage("jnior/" + JANOS.getSerialNumber() + "/status/taskerjson", payload);
		MessagePumpEngine.postMessage(msg.getSystemMsg());
	}

	// subscribe to Mqtt
	public void subscribe(final String topic) {
		MqttSystemMessage msg = new MqttSubscribeSystemMessage(new String[] { "jnior/" + JANOS.getSerialNumber() + "/execute/scriptname" });
		MessagePumpEngine.postMessage(msg.getSystemMsg());
	}	

}
