/*
 * Inserts text at the start of a file. The file name is fixed at construction, while the Text
 * parameter is read on each execute. The text is trimmed, expanded with TextReplacer against the
 * runtime scope and converted with StringUtils.getEscapedBytes. The new bytes go into the buffer
 * first, followed by the file's existing bytes when it exists, and the whole buffer is written
 * back to the same path.
 */
package com.lanlarex.tasker.tasks.actions.other;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.TextReplacer;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.lanlarex.tasker.web.handlers.ErrorMessage;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.utils.FileUtils;
import com.dallelor.janoslib.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Json;

public class FilePrependMethod extends Action
{
  private final String _filename;

  public FilePrependMethod(Task parentTask, Json json)
  {
    super(parentTask, json);
    _filename = _paramsJson.getString("Filename");
  }

  @Override
  public void execute(TaskRuntime taskRuntime) throws Throwable
  {
    try
    {
      String text = _paramsJson.getString("Text");
      text = text.trim();
      System.out.println("text: " + text);
      text = TextReplacer.replace(text, taskRuntime.Scope);
      System.out.println("text: " + text);
      
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] newBytes = StringUtils.getEscapedBytes(text);
      out.write(newBytes);
      File file = new File(_filename);
      // When the file is absent, the buffer holds only the new text, and that alone is written to
      // the path.
      if (file.exists())
      {
        byte[] oldBytes = FileUtils.readAllBytes(_filename);
        out.write(oldBytes);
      }
      byte[] allBytes = out.toByteArray();
      FileUtils.writeAllBytes(_filename, allBytes);
      return;
    }
    catch (Throwable ex)
    {
      AppLog.error(ex);
      ErrorMessage errorMessage = new ErrorMessage(ex);
      MessagePumpEngine.postMessage(errorMessage.build());
      throw new IOException("Error prepending to: " + _filename).initCause(ex);
    }
  }
}
