/*
 * Action that resets one digital input's usage meter through JANOS, reading the channel from the
 * task parameters at run time.
 */
package com.lanlarex.tasker.tasks.actions.digitalinputs;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.dallelor.system.JANOS;

import java.io.IOException;
import java.util.Json;

public class ResetUsageMeterMethod extends Action {
  public ResetUsageMeterMethod(Task parentTask, Json json) {
    super(parentTask, json);
  }

  @Override
  public void execute(TaskRuntime taskRuntime) throws Throwable {
    try {
      int channel = getIntParam("Channel", taskRuntime);
      // Channel is 1-based in the parameters and 0-based for JANOS, so Channel 1 resets meter 0.
      JANOS.resetUsageMeter(channel-1);
    } catch (Exception ex) {
      throw new IOException("Error resetting digital input usage meter in ").initCause(ex);
    }
  }
}
