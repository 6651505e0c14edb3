/*
 * Builds an MQTT publish request whose Topic and Payload fields hold the given values.
 */
package com.lanlarex.taskerjson;

public class MqttPublishSystemMessage extends MqttSystemMessage
{

	public MqttPublishSystemMessage(String topic, Object payload)
	{
		super("publish");

		super.put("Topic", topic);
		super.put("Payload", payload);

		return;
	}

}
