/*
 * Looks up an Ethernet device by the GUID in the action's parameters and asks it to receive into
 * the task runtime's scope. Failures from a missing GUID, an unknown device, a non-Ethernet device
 * or the receive itself are logged as warnings and posted as error messages, and execute then
 * returns normally. Only failures outside that inner handler escape, wrapped as "Error executing
 * TCP Recv".
 */
package com.lanlarex.tasker.tasks.actions.network;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.devices.DeviceCollection;
import com.lanlarex.tasker.devices.Device;
import com.lanlarex.tasker.devices.EthernetDevice;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.lanlarex.tasker.web.handlers.ErrorMessage;
import com.dallelor.janoslib.io.AppLog;

import java.util.Json;

public class TcpRecvMethod extends Action
{
  public TcpRecvMethod( Task parentTask, Json json )
  {
    super(parentTask, json);
  }

  @Override
  public void execute(TaskRuntime tr) throws Throwable
  {
    try
    {          
      // The GUID is read before the inner try, so an exception thrown here skips the logging and
      // posting and goes straight to the outer handler.
      String deviceGuid = _paramsJson.getString("DeviceGUID");
      try
      {        
        // A null GUID and an empty GUID are rejected the same way.
        if (null == deviceGuid || "".equals(deviceGuid)) throw new RuntimeException("No device was selected for this TCP Send");
        
        Device device = DeviceCollection.GLOBAL.getByDeviceGUID(deviceGuid);
        if (null == device) throw new RuntimeException("No device found for " + deviceGuid);
        
        if (device instanceof EthernetDevice)
        {
          EthernetDevice enet = (EthernetDevice)device;
          
          try
          {
            enet.receive(tr.Scope);
          }
          catch (Exception ex)
          {
            throw new RuntimeException( String.format("Error receiving form %s:%d - %s", enet.getIpAddress(), enet.getPort(), ex.getMessage()) );
          }          
        }
        else throw new RuntimeException("Device found for " + deviceGuid + " is not an Ethernet Device");
      }
      catch (Exception ex)
      {
        // Every inner failure ends here: the message is both logged and pushed through the message
        // pump, and nothing is rethrown.
        AppLog.warn(ex.getMessage());

        ErrorMessage msg = new ErrorMessage( ex.getMessage() );        
        MessagePumpEngine.postMessage( msg.build() );
      }
    }
    catch (Exception ex)
    {
      // initCause returns a Throwable, which is why execute must declare Throwable.
      throw new Exception("Error executing TCP Recv").initCause(ex);
    }
  }  
}
