/*
 * Answers each incoming announce command by posting a newly built announce message through the
 * message pump.
 */
package com.lanlarex.tasker.web.handlers;

import com.lanlarex.janoslib.messagepump.MessagePumpAppMessageListener;
import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.web.messages.AnnounceMessage;

import java.util.Json;

public class AnnounceHandler implements MessagePumpAppMessageListener {

    @Override
    public void applicationMessageReceived(Json commandJson) {
        // The command contents are ignored.
        AnnounceMessage message = new AnnounceMessage();

        MessagePumpEngine.postMessage(message.build());
    }
}
