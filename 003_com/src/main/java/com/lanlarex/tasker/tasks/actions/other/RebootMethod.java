/*
 * Requests a device reboot. It logs the request to the app log and to syslog, then runs "reboot
 * -f" through a ConsoleProcess and calls waitPrompt. Only Exception is caught, and it is rethrown
 * wrapped in an IOException.
 */
package com.lanlarex.tasker.tasks.actions.other;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.system.ConsoleProcess;
import com.dallelor.system.JANOS;

import java.io.IOException;
import java.util.Json;

public class RebootMethod extends Action
{
  public RebootMethod(Task parentTask, Json json)
  {
    super(parentTask, json);
  }

  @Override
  public void execute(TaskRuntime taskRuntime) throws Throwable
  {
    try
    {
      AppLog.info("Using the console to reboot");
      JANOS.syslog("Tasker requesting reboot");
      ConsoleProcess p = new ConsoleProcess("reboot -f");
      p.waitPrompt();
    }
    catch (Exception ex)
    {
      throw new IOException("Error rebooting").initCause(ex);
    }
    return;
  }
}
