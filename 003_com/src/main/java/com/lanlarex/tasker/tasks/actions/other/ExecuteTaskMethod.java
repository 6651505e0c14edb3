/*
 * Starts another task by name. TaskName is read at construction, and execute looks it up in
 * TaskCollection.GLOBAL and calls execute on the task it finds. Failures are logged, posted as an
 * ErrorMessage and rethrown as an IOException naming the task.
 */
package com.lanlarex.tasker.tasks.actions.other;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskCollection;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.lanlarex.tasker.web.handlers.ErrorMessage;
import com.dallelor.janoslib.io.AppLog;

import java.io.IOException;
import java.util.Json;

public class ExecuteTaskMethod extends Action
{
  private final String _taskName;

  public ExecuteTaskMethod(Task parentTask, Json json)
  {
    super(parentTask, json);
    _taskName = _paramsJson.getString("TaskName");
  }

  @Override
  public void execute(TaskRuntime taskRuntime) throws Throwable
  {
    try
    {
      Task task = TaskCollection.GLOBAL.getByTaskName(_taskName);
      // An unknown name is skipped: nothing is thrown and the action just returns.
      if (null != task)
      {
        task.execute();
      }
    }
    catch (Throwable ex)
    {
      AppLog.error(ex);
      ErrorMessage errorMessage = new ErrorMessage(ex);
      MessagePumpEngine.postMessage(errorMessage.build());
      throw new IOException("Error executing task: " + _taskName).initCause(ex);
    }
    return;
  }
}
