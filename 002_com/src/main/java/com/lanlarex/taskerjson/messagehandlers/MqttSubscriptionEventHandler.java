/*
 * Handles an MQTT subscription message: it checks that the message has a non-empty Topic and
 * Payload, prints both, then executes the action registered under the name mqtt.
 */
package com.lanlarex.taskerjson.messagehandlers;

import com.lanlarex.janoslib.messagepump.MessagePumpAppMessageListener;
import com.lanlarex.tasker.actions.Action;
import com.lanlarex.taskerjson.SnapsCollection;
import com.dallelor.janoslib.io.AppLog;

import java.util.Json;

public class MqttSubscriptionEventHandler implements MessagePumpAppMessageListener {

    @Override
    public void applicationMessageReceived(Json commandJson) {
        String topicString = null;
        String payloadString = null;

        try {
            topicString = commandJson.getString("Topic");
            // An empty string counts as missing here, the same as null.
            if (null == topicString || "".equals(topicString)) {
                throw new IllegalArgumentException("MQTT Topic must not be null in MQTT Message");
            }

            payloadString = commandJson.getString("Payload");
            if (null == payloadString || "".equals(payloadString)) {
                throw new IllegalArgumentException("MQTT Payload must not be null in MQTT Message");
            }

            System.out.println(String.format("topic: %s, payload: %s", topicString, payloadString));

            // Topic and payload are not passed to the action. If no mqtt action exists, calling
            // execute on null throws, and the catch below logs fixed text.
            Action action = SnapsCollection.getActionFor("mqtt");
            action.execute();

        } catch (Throwable ex) {
            AppLog.error("error processing MQTT subscription handler");
        }
    }

}
