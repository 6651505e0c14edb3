/*
 * Action that turns the software inversion of one digital input on or off through JANOS: an
 * "Invert" parameter of "true" (any letter case) inverts the 1-based channel, anything else
 * restores it.
 */
package com.lanlarex.tasker.tasks.actions.digitalinputs;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.dallelor.system.JANOS;

import java.io.IOException;
import java.util.Json;

public class SoftInvertMethod extends Action {
  public SoftInvertMethod(Task parentTask, Json json) {
    super(parentTask, json);
  }

  @Override
  public void execute(TaskRuntime taskRuntime) throws Throwable {
    try {
      int channel = getIntParam("Channel", taskRuntime);
      boolean invert = "true".equalsIgnoreCase(getStringParam("Invert", taskRuntime));
      JANOS.setInputInverted(channel-1, invert);
    } catch (Exception ex) {
      throw new IOException("Error setting digital input soft invert").initCause(ex);
    }
  }
}
