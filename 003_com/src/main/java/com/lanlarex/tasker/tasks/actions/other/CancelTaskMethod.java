/*
 * Stops a running task chosen by name. The constructor reads TaskName from the parameters once,
 * and execute logs the request and passes that name to RunningTaskCollection.killTask. Any failure
 * is logged, posted to the message pump as an ErrorMessage, and rethrown as an IOException.
 */
package com.lanlarex.tasker.tasks.actions.other;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.tasks.RunningTaskCollection;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskConfiguration;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.lanlarex.tasker.web.handlers.ErrorMessage;
import com.dallelor.janoslib.io.AppLog;

import java.io.IOException;
import java.util.Json;

public class CancelTaskMethod extends Action
{
  private final String _taskName;

  public CancelTaskMethod(Task parentTask, Json json)
  {
    super(parentTask, json);
    _taskName = _paramsJson.getString("TaskName");
  }

  @Override
  public void execute(TaskRuntime taskRuntime) throws Throwable
  {
    try
    {
      TaskConfiguration.LOG.info("Cancelling " + _taskName);
      RunningTaskCollection.killTask(_taskName);
    }
    catch (Throwable ex)
    {
      AppLog.error(ex);
      ErrorMessage errorMessage = new ErrorMessage(ex);
      MessagePumpEngine.postMessage(errorMessage.build());
      // initCause attaches the original throwable, so callers see both the task name and the
      // underlying error.
      throw new IOException("Error cancelling task: " + _taskName).initCause(ex);
    }
    return;
  }
}
