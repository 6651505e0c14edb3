package com.lanlarex.taskerjson;

import com.dallelor.system.SystemMsg;

import java.util.Json;

/**
 * A request to the MQTT application: a JSON body whose Message names the request ("get-status",
 * "publish", "subscribe"), sent as system message type 1600.
 */
public class MqttSystemMessage
{
	private final Json _json = new Json();

	public MqttSystemMessage(String message)
	{
		_json.put("Message", message);
	}

	protected void put(String key, Object value)
	{
		_json.put(key, value);
	}

	public SystemMsg getSystemMsg()
	{
		SystemMsg systemMsg = new SystemMsg();
		// 1600 is the MQTT system message type
		systemMsg.type = 1600;
		systemMsg.msg = _json.toString().getBytes();
		return systemMsg;
	}
}
