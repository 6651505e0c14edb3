/*
 * Runs a configured console command. The Command parameter is read once at construction, and each
 * execute starts a ConsoleProcess with it and calls waitPrompt before returning.
 */
package com.lanlarex.tasker.tasks.actions.other;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.system.ConsoleProcess;

import java.io.IOException;
import java.util.Json;

public class CommandLineMethod extends Action
{
  private final String _command;

  public CommandLineMethod(Task parentTask, Json json)
  {
    super(parentTask, json);
    _command = _paramsJson.getString("Command");
  }

  @Override
  public void execute(TaskRuntime taskRuntime) throws Throwable
  {
    try
    {
      AppLog.info("Using the console to execute: " + _command);
      ConsoleProcess p = new ConsoleProcess(_command);
      p.waitPrompt();
    }
    catch (Exception ex)
    {
      // Only Exception is caught here, so Errors pass through without being wrapped.
      throw new IOException("Error executing command line: " + _command).initCause(ex);
    }
    return;
  }
}
