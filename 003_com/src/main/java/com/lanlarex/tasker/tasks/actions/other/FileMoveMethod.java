/*
 * Moves a file by copying it and then deleting the original. On each execute it reads
 * SourceFilename and DestinationFilename and removes any existing destination. It then copies the
 * source there with FileUtils.copyfile and deletes the source. Failures are logged, posted as an
 * ErrorMessage and rethrown as an IOException naming both paths.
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

public class FileMoveMethod extends Action
{

  public FileMoveMethod(Task parentTask, Json json)
  {
    super(parentTask, json);
  }

  @Override
  public void execute(TaskRuntime taskRuntime) throws Throwable
  {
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
      // The source is deleted only after copyfile returns; if the copy throws, this line is
      // skipped and the source stays in place.
      srcFile.delete();
    }
    catch (Throwable ex)
    {
      AppLog.error(ex);
      ErrorMessage errorMessage = new ErrorMessage(ex);
      MessagePumpEngine.postMessage(errorMessage.build());
      throw new IOException(String.format("Error moving %s to %s", srcFileName, dstFileName)).initCause(ex);
    }
  }
}
