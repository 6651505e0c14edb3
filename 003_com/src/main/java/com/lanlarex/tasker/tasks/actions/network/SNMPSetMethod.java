/*
 * Requests an SNMP set on a configured device by posting a JSON system message through the message
 * pump; it does not open a network connection itself. Each run reads the parameters, fills
 * placeholders in Message, and looks up the device by GUID in the shared global device collection
 * to get its host and port. Problems with the device or with posting are logged and posted as an
 * error message, and execute then returns normally.
 */
package com.lanlarex.tasker.tasks.actions.network;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.TextReplacer;
import com.lanlarex.tasker.devices.Device;
import com.lanlarex.tasker.devices.DeviceCollection;
import com.lanlarex.tasker.devices.SNMPDevice;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.lanlarex.tasker.web.handlers.ErrorMessage;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.system.SystemMsg;

import java.util.Json;

public class SNMPSetMethod extends Action {
  public SNMPSetMethod(Task parentTask, Json json) {
    super(parentTask, json);
  }

  @Override
  public void execute(TaskRuntime taskRuntime) throws Throwable {
    try {
      String deviceGuid = _paramsJson.getString("DeviceGUID");
      String oid = _paramsJson.getString("OID");
      String message = _paramsJson.getString("Message");
      message = TextReplacer.replace(message, taskRuntime.Scope);
      String type = _paramsJson.getString("Type");

      // Failures in this block are reported, not thrown. For example, an empty DeviceGUID throws
      // "No device was selected", which the catch below logs with AppLog.warn and posts as an
      // ErrorMessage.
      try {
        if (null == deviceGuid || "".equals(deviceGuid)) {
          throw new RuntimeException("No device was selected for this SNMP Set");
        }

        Device device = DeviceCollection.GLOBAL.getByDeviceGUID(deviceGuid);
        if (null == device) {
          throw new RuntimeException("No device found for " + deviceGuid);
        }

        if (!(device instanceof SNMPDevice)) {
          throw new RuntimeException("Device found for " + deviceGuid + " is not a SNMP Device");
        }

        // The cast is reached only after the instanceof check, and it supplies the IP address and
        // port put into the message.
        SNMPDevice snmpDevice = (SNMPDevice) device;
        String host = snmpDevice.getIpAddress();
        int port = snmpDevice.getPort();

        try {
          Json jsonMessage = new Json();
          jsonMessage.put("host", host);
          jsonMessage.put("port", port);
          jsonMessage.put("oid", oid);
          jsonMessage.put("value", message);
          // The value type is taken from the Type parameter as given, and no community name is
          // sent.
          jsonMessage.put("type", type);

          // system message type for an SNMP set request
          SystemMsg systemMsg = new SystemMsg();
          systemMsg.type = 3002;
          systemMsg.msg = jsonMessage.toString().getBytes();

          MessagePumpEngine.postMessage(systemMsg);
        } catch (Exception ex) {
          // The rethrown exception carries only the message text and drops the cause. It is then
          // handled by the catch just below, so it never leaves execute.
          throw new RuntimeException(String.format("Error sending set %s for oid %s to %s:%d - %s", message, oid, host, port, ex.getMessage()));
        }
      } catch (Exception ex) {
        AppLog.warn(ex.getMessage());

        ErrorMessage errorMessage = new ErrorMessage(ex.getMessage());
        MessagePumpEngine.postMessage(errorMessage.build());
      }
    } catch (Exception ex) {
      // Only failures from reading parameters, from placeholder replacement or from the reporting
      // step reach this point and are rethrown wrapped.
      throw new Exception("Error executing SNMP Set").initCause(ex);
    }
  }
}
