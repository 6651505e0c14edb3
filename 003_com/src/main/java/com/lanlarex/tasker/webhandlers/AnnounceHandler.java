package com.lanlarex.tasker.webhandlers;

import com.lanlarex.janoslib.messagepump.MessagePumpAppMessageListener;
import com.lanlarex.janoslib.messagepump.MessagePumpEngine;

import java.util.Json;

/**
 * Replies to every announce request with this application's version; the command contents are not
 * read.
 */
public class AnnounceHandler implements MessagePumpAppMessageListener
{
	@Override
	public void applicationMessageReceived(Json commandJson) 
	{
		AnnounceMessage m = new AnnounceMessage();
		MessagePumpEngine.postMessage(m.build());
	}
}
