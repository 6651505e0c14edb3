/*
 * Action that sets one 1-based dimmer channel to a percentage at once, on the TypeF9 module that
 * holds that channel.
 */
package com.lanlarex.tasker.tasks.actions.dimmercontrol;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.dallelor.janoslib.externalio.TypeF9;

import java.util.Json;

public class SetLEDChannel extends Action {
  public SetLEDChannel(Task parentTask, Json json) {
    super(parentTask, json);
  }

  @Override
  public void execute(TaskRuntime taskRuntime) throws Throwable {
    try {
      int channel = getIntParam("Channel", taskRuntime);
      int percent = getIntParam("Percent", taskRuntime);
      System.out.println(String.format("channel: %d, percent: %d", channel, percent));
      // Three channels per module: channel 3 gives index 0, channel 4 gives index 1.
      int index = (channel-1)/3;
      System.out.println("index: " + index);
      TypeF9 typeF9 = TypeF9.getByIndex(index);
      if(null != typeF9){
        // Channel 1 and channel 4 give mask 0x01; a missing module skips the set silently.
        int channelMask = 1 << ((channel - 1) % 3);
        //index of channel within UniPwm.Type F9
        typeF9.setChannels(channelMask, percent);
        // setChannels only stages the value; commit applies it.
        typeF9.commit();
      }
    } catch (Exception ex) {
      throw new Exception("Error setting Dimmer channel value").initCause(ex);
    }
  }
}
