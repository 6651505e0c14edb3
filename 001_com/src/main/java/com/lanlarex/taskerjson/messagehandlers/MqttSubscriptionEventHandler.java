/*
 * On an MQTT message with a non-empty Topic and Payload, runs the action registered under the
 * fixed name "mqtt" on the caller's thread. Topic and payload are printed but not passed to the
 * action.
 */
package com.lanlarex.taskerjson.messagehandlers;

import com.lanlarex.janoslib.messagepump.MessagePumpAppMessageListener;
import com.lanlarex.snap.actions.Action;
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
            // Topic is checked before Payload is read, so a message missing both reports only the
            // topic.
            if (null == topicString || "".equals(topicString)) {
                throw new IllegalArgumentException("MQTT Topic must not be null in MQTT Message");
            }
            payloadString = commandJson.getString("Payload");
            if (null == payloadString || "".equals(payloadString)) {
                throw new IllegalArgumentException("MQTT Payload must not be null in MQTT Message");
            }
    
            System.out.println(String.format("topic: %s, payload: %s", topicString, payloadString));
           
            // With no "mqtt" function loaded, the lookup returns null and the call below throws,
            // which the catch absorbs.
            Action action = SnapsCollection.getActionFor("mqtt");
            action.execute();
            
        } catch (Throwable ex) {
            // The caught exception is not passed to the log and nothing is posted to the client,
            // so every failure leaves only this fixed text.
            AppLog.error("error processing MQTT subscription handler");
        }
        
    }
}
