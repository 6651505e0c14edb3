/*
 * Sends a text message to an Ethernet device chosen by GUID. At construction it resolves the
 * device, rejects anything that is not an EthernetDevice, and registers a "TCPSend" description
 * with the parent task. At execution it expands placeholders in the message against the runtime
 * scope, converts the result to bytes and sends them. Construction errors are thrown. Execution
 * errors are logged and posted as error messages instead, and only failures outside that inner
 * handler escape, wrapped as "Error executing TCP Send".
 */
package com.lanlarex.tasker.tasks.actions.network;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.TextReplacer;
import com.lanlarex.tasker.devices.DeviceCollection;
import com.lanlarex.tasker.devices.Device;
import com.lanlarex.tasker.devices.EthernetDevice;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.lanlarex.tasker.web.handlers.ErrorMessage;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.utils.StringUtils;

import java.util.Json;

public class TcpSendMethod extends Action
{  
  public TcpSendMethod( Task parentTask, Json json )
  {
    super(parentTask, json);
    
    // A GUID with no matching device throws here, so a misconfigured action fails when the task is
    // built rather than when it runs.
    String deviceGuid = _paramsJson.getString("DeviceGUID");
        
    Device device = DeviceCollection.GLOBAL.getByDeviceGUID(deviceGuid);
    if (null == device) throw new RuntimeException("No device found for " + deviceGuid);

    if (device instanceof EthernetDevice)
    {
      String message = _paramsJson.getString("Message");      
      
      // The description holds the device name and the message as configured, before any
      // placeholder expansion, because no runtime scope exists yet.
      Json deviceAction = new Json();
      deviceAction.put( "type", "TCPSend" );
      deviceAction.put( "name", device.Name );
      deviceAction.put( "message", message );
      
      _parentTask.addDeviceActionJson(deviceAction);
    }
    else throw new RuntimeException("Device found for " + deviceGuid + " is not an Ethernet Device");
  }
  
  @Override
  public void execute(TaskRuntime tr) throws Throwable
  {
    try
    {          
      String deviceGuid = _paramsJson.getString("DeviceGUID");
      
      String message = _paramsJson.getString("Message");
      // Expansion is redone on each run against that run's scope, so one action can send different
      // text each time it executes.
      message = TextReplacer.replace( message, tr.Scope );

      // The message is expanded and converted to bytes before the device checks, so a failure in
      // these steps reaches the outer handler rather than being posted.
      byte[] messageBuffer = StringUtils.getEscapedBytes(message);
      
      try
      {        
        if (null == deviceGuid || "".equals(deviceGuid)) throw new RuntimeException("No device was selected for this TCP Send");
        
        Device device = DeviceCollection.GLOBAL.getByDeviceGUID(deviceGuid);
        if (null == device) throw new RuntimeException("No device found for " + deviceGuid);
        
        if (device instanceof EthernetDevice)
        {
          EthernetDevice enet = (EthernetDevice)device;
          
          try
          {
            enet.send(messageBuffer);
          }
          catch (Exception ex)
          {
            // The rethrown text includes the expanded message as well as the address and port, so
            // the posted error shows exactly what was being sent.
            throw new RuntimeException( String.format("Error sending %s to %s:%d - %s", message, enet.getIpAddress(), enet.getPort(), ex.getMessage()) );
          }          
        }
        else throw new RuntimeException("Device found for " + deviceGuid + " is not an Ethernet Device");
      }
      catch (Exception ex)
      {
        // Inner failures are logged and posted through the message pump, and nothing is rethrown,
        // so execute returns normally.
        AppLog.warn(ex.getMessage());

        ErrorMessage msg = new ErrorMessage( ex.getMessage() );        
        MessagePumpEngine.postMessage( msg.build() );
      }
    }
    catch (Exception ex)
    {
      // initCause returns a Throwable, which is why execute must declare Throwable.
      throw new Exception("Error executing TCP Send").initCause(ex);
    }
  }
  
  @Override
  public String toString()
  {
    // Shows the configured message template, not the expanded text of any run.
    return String.format( "%s", _paramsJson.getString("Message") );
  }
}
