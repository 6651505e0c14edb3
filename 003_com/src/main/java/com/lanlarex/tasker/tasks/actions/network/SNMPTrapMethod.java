/*
 * Requests an SNMP trap from a configured device by posting a JSON system message through the
 * message pump. Each run reads DeviceGUID, OID and Message, fills placeholders in Message from the
 * runtime scope, and looks up the device by GUID in the shared global device collection. The
 * device's host, port and community name go into the message. Device and posting problems are
 * logged and posted as an error message instead of being thrown.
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

public class SNMPTrapMethod extends Action {
  public SNMPTrapMethod(Task parentTask, Json json) {
    super(parentTask, json);
  }

  @Override
  public void execute(TaskRuntime taskRuntime) throws Throwable {
    try {
      String deviceGuid = _paramsJson.getString("DeviceGUID");
      String oid = _paramsJson.getString("OID");
      String message = _paramsJson.getString("Message");
      message = TextReplacer.replace(message, taskRuntime.Scope);

      // An empty DeviceGUID throws "No device was selected for this SNMP Trap". The catch below
      // logs it with AppLog.warn, posts it as an ErrorMessage, and execute returns normally.
      try {
        if (null == deviceGuid || "".equals(deviceGuid)) {
          throw new RuntimeException("No device was selected for this SNMP Trap");
        }

        Device device = DeviceCollection.GLOBAL.getByDeviceGUID(deviceGuid);
        if (null == device) {
          throw new RuntimeException("No device found for " + deviceGuid);
        }

        if (!(device instanceof SNMPDevice)) {
          throw new RuntimeException("Device found for " + deviceGuid + " is not a SNMP Device");
        }

        // The cast follows the instanceof check, so it only runs on an SNMPDevice.
        SNMPDevice snmpDevice = (SNMPDevice) device;
        String host = snmpDevice.getIpAddress();
        int port = snmpDevice.getPort();
        // Unlike the set action, the trap carries the device's community name.
        String communityName = snmpDevice.getCommunityName();

        try {
          Json json = new Json();
          json.put("host", host);
          json.put("port", port);
          json.put("oid", oid);
          json.put("community-name", communityName);
          json.put("value", message);
          // The value type is always sent as string, whatever text Message holds.
          json.put("type", "string");

          // system message type for an SNMP trap
          SystemMsg systemMsg = new SystemMsg();
          systemMsg.type = 3001;
          systemMsg.msg = json.toString().getBytes();

          MessagePumpEngine.postMessage(systemMsg);
        } catch (Exception ex) {
          // Only the message text survives, because no cause is attached. The catch below reports
          // it, so it does not leave execute.
          throw new RuntimeException(String.format("Error sending trap %s for oid %s to %s:%d - %s", message, oid, host, port, ex.getMessage()));
        }
      } catch (Exception ex) {
        AppLog.warn(ex.getMessage());

        ErrorMessage errorMessage = new ErrorMessage(ex.getMessage());
        MessagePumpEngine.postMessage(errorMessage.build());
      }
    } catch (Exception ex) {
      // Only errors from reading parameters, from placeholder replacement or from the reporting
      // itself are wrapped and rethrown here.
      throw new Exception("Error executing SNMP Trap").initCause(ex);
    }
  }
}
