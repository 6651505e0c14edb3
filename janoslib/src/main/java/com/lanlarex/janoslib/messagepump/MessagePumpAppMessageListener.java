package com.lanlarex.janoslib.messagepump;

import java.util.Json;

/**
 * Handles one command of an application's messages; gets the message's JSON body.
 */
public interface MessagePumpAppMessageListener {

	void applicationMessageReceived(Json commandJson);
}
