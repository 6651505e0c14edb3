/*
 * Copies one file to another path. Unlike most of the other file actions, it reads SourceFilename
 * and DestinationFilename on every execute rather than at construction. It removes any existing
 * destination first, then calls FileUtils.copyfile. Failures are logged, posted as an ErrorMessage
 * and rethrown as an IOException naming both paths.
 */
package com.lanlarex.tasker.tasks.actions.other;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.lanlarex.tasker.web.handlers.ErrorMessage;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Json;

public class FileCopyMethod extends Action
{

  public FileCopyMethod(Task parentTask, Json json)
  {
    super(parentTask, json);
  }

  @Override
  public void execute(TaskRuntime taskRuntime) throws Throwable
  {
    // These are declared outside the try with empty defaults, so the catch block can still format
    // its message when reading the parameters fails.
    String srcFileName="";
    String dstFileName="";
    try
    {
      srcFileName = _paramsJson.getString("SourceFilename");
      dstFileName = _paramsJson.getString("DestinationFilename");
      
      File srcFile = new File(srcFileName);
      File destFile = new File(dstFileName);
      if (destFile.exists())
      {
        destFile.delete();
      }
      FileUtils.copyfile(srcFile, 0, destFile, 0);
    }
    catch (Throwable ex)
    {
      AppLog.error(ex);
      ErrorMessage errorMessage = new ErrorMessage(ex);
      MessagePumpEngine.postMessage(errorMessage.build());
      throw new IOException(String.format("Error copying %s to %s", srcFileName, dstFileName)).initCause(ex);
    }
  }
}
