/*
 * Action that fades a single 1-based dimmer channel to a percentage over a duration in seconds, on
 * the TypeF9 module that holds that channel.
 */
package com.lanlarex.tasker.tasks.actions.dimmercontrol;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.dallelor.janoslib.externalio.TypeF9;

import java.util.Json;

public class FadeLEDChannel extends Action {
  public FadeLEDChannel(Task parentTask, Json json) {
    super(parentTask, json);
  }

  @Override
  public void execute(TaskRuntime taskRuntime) throws Throwable {
    try {
      int channel = getIntParam("Channel", taskRuntime);
      int percent = getIntParam("Percent", taskRuntime);
      // Duration is in seconds; it is multiplied by 1000 and truncated, so 1.25 becomes 1250 ms.
      double duration = getDoubleParam("Duration", taskRuntime);
      System.out.println(String.format("channel: %d, percent: %d, duration: %f", channel, percent, duration));
      // Each module serves three channels: channel 2 gives index 0, channel 5 gives index 1.
      int index = (channel-1)/3;
      System.out.println("index: " + index);
      TypeF9 typeF9 = TypeF9.getByIndex(index);
      // With no module at that index the action does nothing and raises no error.
      if(null != typeF9){
        // The mask sets the channel's bit within its module: channels 2 and 5 give 0x02.
        int channelMask = 1 << ((channel - 1) % 3);
        //index of channel within UniPwm.Type F9
        typeF9.fadeChannels(channelMask, percent, (int)(duration*1000));
        // The fade is only staged by fadeChannels until commit is called.
        typeF9.commit();
      }
    } catch (Exception ex) {
      throw new Exception("Error fading Dimmer channel value").initCause(ex);
    }
  }
}
