/*
 * Action that sets the red, green and blue channels of one TypeF9 module, chosen by a 1-based
 * ModuleIndex, to given levels at once.
 */
package com.lanlarex.tasker.tasks.actions.dimmercontrol;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.dallelor.janoslib.externalio.TypeF9;

import java.util.Json;

public class SetLEDRGB extends Action {
  public SetLEDRGB(Task parentTask, Json json) {
    super(parentTask, json);
  }

  @Override
  public void execute(TaskRuntime taskRuntime) throws Throwable {
    try {
      int moduleIndex = getIntParam("ModuleIndex", taskRuntime);
      int red = getIntParam("Red", taskRuntime);
      int green = getIntParam("Green", taskRuntime);
      int blue = getIntParam("Blue", taskRuntime);
      System.out.println(String.format("moduleIndex: %d, red: %d, green: %d, blue: %d", moduleIndex, red, green, blue));
      TypeF9 typeF9 = TypeF9.getByIndex(moduleIndex - 1);
      if (null != typeF9) {
        // 0x01, 0x02 and 0x04 select red, green and blue; one commit applies all three.
        typeF9.setChannels(0x01, red);
        typeF9.setChannels(0x02, green);
        typeF9.setChannels(0x04, blue);
        typeF9.commit();
      }
    } catch (Exception ex) {
      throw new Exception("Error setting Dimmer RGB value").initCause(ex);
    }
  }
}
