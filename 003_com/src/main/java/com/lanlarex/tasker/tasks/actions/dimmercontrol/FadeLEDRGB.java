/*
 * Action that fades the red, green and blue channels of one TypeF9 module, chosen by a 1-based
 * ModuleIndex, to given levels over a duration in seconds. Parameter errors are logged and posted
 * as an error message instead of thrown, and the fade is then skipped.
 */
package com.lanlarex.tasker.tasks.actions.dimmercontrol;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.lanlarex.tasker.web.handlers.ErrorMessage;
import com.dallelor.janoslib.externalio.TypeF9;
import com.dallelor.janoslib.io.AppLog;

import java.util.Json;

public class FadeLEDRGB extends Action {
  public FadeLEDRGB(Task parentTask, Json json) {
    super(parentTask, json);
  }

  @Override
  public void execute(TaskRuntime taskRuntime) throws Throwable {
    try {
      // -1 marks a value that was never read, so a failure partway through leaves the remaining
      // parameters at -1.
      int moduleIndex = -1;
      int red = -1;
      int green = -1;
      int blue = -1;
      double duration = -1;
      try {
        moduleIndex = getIntParam("ModuleIndex", taskRuntime);
        red = getIntParam("Red", taskRuntime);
        green = getIntParam("Green", taskRuntime);
        blue = getIntParam("Blue", taskRuntime);
        duration = getDoubleParam("Duration", taskRuntime);
        System.out.println(String.format("moduleIndex: %d, red: %d, green: %d, blue: %d, duration: %f", moduleIndex, red, green, blue, duration));

      } catch (Exception ex) {
        //one or more of our params may be missing or bogus
        AppLog.warn(ex.getMessage());
        // The same text goes to the application log and, as a built ErrorMessage, to the message
        // pump; execution then continues to the check below.
        ErrorMessage errorMessage = new ErrorMessage(ex.getMessage());
        MessagePumpEngine.postMessage(errorMessage.build());
      }
      // Any parameter still -1 skips the fade, including one that was actually given as -1.
      if(-1 != moduleIndex && -1 != red && -1 != green && -1 != blue && -1 != duration) {
        int index = moduleIndex - 1;//display is 1-based, internal is 0-based
        System.out.println("index: " + index);
        TypeF9 typeF9 = TypeF9.getByIndex(index);
        if (null != typeF9) {
          // Within a module the masks 0x01, 0x02 and 0x04 select red, green and blue. A Duration
          // of 2.5 becomes 2500 ms for each.
          typeF9.fadeChannels(0x01, red, (int) (duration * 1000));
          typeF9.fadeChannels(0x02, green, (int) (duration * 1000));
          typeF9.fadeChannels(0x04, blue, (int) (duration * 1000));
          // A single commit applies all three staged fades together.
          typeF9.commit();
        }
      }
    } catch (Exception ex) {
      throw new Exception("Error setting DImmer channel value").initCause(ex);
    }
  }
}
