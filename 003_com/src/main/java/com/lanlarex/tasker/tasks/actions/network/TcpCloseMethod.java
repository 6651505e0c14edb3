/*
 * Closes the connection held by an Ethernet device, chosen by GUID from the shared global device
 * collection. The GUID is read at each run. A missing GUID, an unknown device, a device of another
 * type or a failing close is logged with AppLog.warn and posted as an ErrorMessage, and execute
 * then returns normally.
 */
package com.lanlarex.tasker.tasks.actions.network;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.devices.Device;
import com.lanlarex.tasker.devices.DeviceCollection;
import com.lanlarex.tasker.devices.EthernetDevice;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.lanlarex.tasker.web.handlers.ErrorMessage;
import com.dallelor.janoslib.io.AppLog;

import java.util.Json;

public class TcpCloseMethod extends Action {
  public TcpCloseMethod(Task parentTask, Json json) {
    super(parentTask, json);
  }

  @Override
  public void execute(TaskRuntime taskRuntime) throws Throwable {
    try {
      String deviceGuid = _paramsJson.getString("DeviceGUID");

      try {
        if (null == deviceGuid || "".equals(deviceGuid)) {
          throw new RuntimeException("No device was selected for this TCP Send");
        }

        // The lookup uses the same global collection as the SNMP actions, so any configured device
        // can be found here and then filtered by type.
        Device device = DeviceCollection.GLOBAL.getByDeviceGUID(deviceGuid);
        if (null == device) {
          throw new RuntimeException("No device found for " + deviceGuid);
        }

        if (!(device instanceof EthernetDevice)) {
          throw new RuntimeException("Device found for " + deviceGuid + " is not an Ethernet Device");
        }

        // The cast gives access to close and to the address and port quoted if closing fails.
        EthernetDevice ethernetDevice = (EthernetDevice)device;

        try {
          ethernetDevice.close();
        } catch(Exception ex) {
          // The original exception survives only as message text, for example "Error closing
          // <ip>:<port> - <reason>", and is reported by the catch below.
          throw new RuntimeException(String.format("Error closing %s:%d - %s", ethernetDevice.getIpAddress(), ethernetDevice.getPort(), ex.getMessage()));
        }
      } catch (Exception ex) {
        AppLog.warn(ex.getMessage());

        ErrorMessage errorMessage = new ErrorMessage(ex.getMessage());
        MessagePumpEngine.postMessage(errorMessage.build());
      }
    } catch (Exception ex) {
      // Only failures outside the reporting block, such as reading DeviceGUID or posting the
      // error, are wrapped and rethrown.
      throw new Exception("Error executing TCP Close").initCause(ex);
    }
  }
}
