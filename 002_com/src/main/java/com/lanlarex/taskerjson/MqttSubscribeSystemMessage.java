/*
 * Builds an MQTT subscribe request that lists the given topics under Topics.
 */
package com.lanlarex.taskerjson;

public class MqttSubscribeSystemMessage extends MqttSystemMessage
{
	public MqttSubscribeSystemMessage(String[] topics)
	{
		super("subscribe");

		super.put("Topics", topics);
		return;
	}

}
