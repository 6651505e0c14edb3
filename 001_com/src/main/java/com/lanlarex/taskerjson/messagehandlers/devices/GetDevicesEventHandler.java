/*
 * Answers a devices request by reading the current device list from TcpDeviceCollection, wrapping
 * it in a DevicesUpdateMessage and posting it through the message pump. The request content is not
 * read except in the failure log.
 */
package com.lanlarex.taskerjson.messagehandlers.devices;

import com.lanlarex.janoslib.messagepump.MessagePumpAppMessageListener;
import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.snap.actions.network.TcpDeviceSetMethod;
import com.lanlarex.snap.devices.TcpDeviceCollection;
import com.dallelor.janoslib.io.AppLog;

import java.util.ArrayList;
import java.util.Json;

public class GetDevicesEventHandler implements MessagePumpAppMessageListener {

    @Override
    public void applicationMessageReceived(Json commandJson) {
        try {
            ArrayList<TcpDeviceSetMethod> devices = TcpDeviceCollection.getDevices();
            DevicesUpdateMessage devicesUpdateMessage = new DevicesUpdateMessage(devices);
            MessagePumpEngine.postMessage(devicesUpdateMessage.build());
        } catch (Throwable ex) {
            // Failures are only logged with the request text; no reply is posted, so the client
            // gets no devices.update and no error message.
            AppLog.error("error processing " + this.getClass().getName() + ": " + commandJson.toString(), ex);
        }
    }

}
