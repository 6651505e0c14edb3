/*
 * Forces the configuration file monitor to reload on every message it receives and ignores the
 * message's JSON.
 */
package com.lanlarex.tasker.web.handlers;

import com.lanlarex.janoslib.messagepump.MessagePumpAppMessageListener;
import com.lanlarex.tasker.ConfigurationFileMonitor;

import java.util.Json;

public class ConfigurationUpdatedHandler implements MessagePumpAppMessageListener
{
	@Override
	public void applicationMessageReceived(Json commandJson)
	{
		ConfigurationFileMonitor.forceReload();
	}
}
