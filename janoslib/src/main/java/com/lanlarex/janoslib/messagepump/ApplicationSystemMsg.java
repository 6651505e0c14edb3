package com.lanlarex.janoslib.messagepump;

import com.dallelor.system.SystemMsg;

import java.util.Json;

/**
 * A system message of an application id whose body is JSON: "Message" names it, and the fields put
 * into it follow.
 */
public class ApplicationSystemMsg extends SystemMsg {

	private final Json _json = new Json();

	public ApplicationSystemMsg(int appId, String messageString) {
		type = appId;
		_json.put("Message", messageString);
	}

	public void put(String key, Object value) {
		_json.put(key, value);
	}

	/**
	 * Writes the fields into the message body and returns the message, ready to post.
	 */
	public SystemMsg build() {
		msg = _json.toString().getBytes();
		return this;
	}
}
