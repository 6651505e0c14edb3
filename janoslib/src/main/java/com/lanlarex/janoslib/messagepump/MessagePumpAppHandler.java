package com.lanlarex.janoslib.messagepump;

import com.dallelor.janoslib.io.AppLog;
import com.dallelor.system.SystemMsg;

import java.util.HashMap;
import java.util.Json;

/**
 * Takes the system messages of one application id, whose body is JSON naming its command under
 * "Message", and hands each to the listener added for that command.
 */
public class MessagePumpAppHandler implements MessagePumpListener {

	private final int _appId;
	private final HashMap<String, MessagePumpAppMessageListener> _listeners = new HashMap<String, MessagePumpAppMessageListener>();

	public MessagePumpAppHandler(int appId) {
		_appId = appId;
	}

	public MessagePumpAppHandler addCommandListener(String command, MessagePumpAppMessageListener listener) {
		_listeners.put(command, listener);
		return this;
	}

	@Override
	public void messageReceived(SystemMsg systemMsg) {
		if (_appId != systemMsg.type)
			return;
		try {
			Json json = new Json(new String(systemMsg.msg));
			MessagePumpAppMessageListener listener = _listeners.get(json.getString("Message"));
			if (null != listener)
				listener.applicationMessageReceived(json);
		}
		catch (Exception ex) {
			AppLog.error("error handling application message " + systemMsg, ex);
		}
	}
}
