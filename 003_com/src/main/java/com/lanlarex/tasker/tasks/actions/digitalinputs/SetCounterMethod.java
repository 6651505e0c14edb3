/*
 * Action that sets one digital input's counter through JANOS to the "Value" parameter, reading
 * the 1-based channel from the task parameters at run time.
 */
package com.lanlarex.tasker.tasks.actions.digitalinputs;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.dallelor.system.JANOS;

import java.io.IOException;
import java.util.Json;

public class SetCounterMethod extends Action {
  public SetCounterMethod(Task parentTask, Json json) {
    super(parentTask, json);
  }

  @Override
  public void execute(TaskRuntime taskRuntime) throws Throwable {
    try {
      int channel = getIntParam("Channel", taskRuntime);
      int value = getIntParam("Value", taskRuntime);
      JANOS.setInputCounter(channel-1, value);
    } catch (Exception ex) {
      throw new IOException("Error setting digital input counter").initCause(ex);
    }
  }
}
