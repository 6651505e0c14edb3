/*
 * Deletes the file named by the Filename parameter, which is read once at construction. Execute
 * logs the deletion and deletes the file only when it exists. Failures are logged, posted as an
 * ErrorMessage and rethrown as an IOException naming the file.
 */
package com.lanlarex.tasker.tasks.actions.other;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.lanlarex.tasker.web.handlers.ErrorMessage;
import com.dallelor.janoslib.io.AppLog;

import java.io.File;
import java.io.IOException;
import java.util.Json;

public class FileDeleteMethod extends Action
{
  private final String _filename;

  public FileDeleteMethod(Task parentTask, Json json)
  {
    super(parentTask, json);
    _filename = _paramsJson.getString("Filename");
  }

  @Override
  public void execute(TaskRuntime taskRuntime) throws Throwable
  {
    try
    {
      File file = new File(_filename);
      // A missing file is not an error: the action returns without logging or deleting anything.
      if (file.exists())
      {
        AppLog.info(String.format("deleting %s", _filename));
        file.delete();
      }
      return;
    }
    catch (Throwable ex)
    {
      AppLog.error(ex);
      ErrorMessage errorMessage = new ErrorMessage(ex);
      MessagePumpEngine.postMessage(errorMessage.build());
      throw new IOException("Error deleting file: " + _filename).initCause(ex);
    }
  }
}
