/*
 * Action that appends one line of text to a fixed file, after trimming it, ending it with a
 * newline and filling in placeholders from the task scope.
 */
package com.lanlarex.tasker.tasks.actions.logger;

import com.lanlarex.tasker.TextReplacer;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.dallelor.janoslib.utils.FileUtils;
import com.dallelor.janoslib.utils.StringUtils;

import java.util.Json;

public class LogEntryMethod extends Action {
  private final String _filename;

  public LogEntryMethod(Task parentTask, Json json) {
    super(parentTask, json);
    // The file name is read once at construction and is not passed through placeholder
    // replacement.
    _filename = _paramsJson.getString("FileName");
  }

  @Override
  public void execute(TaskRuntime taskRuntime) throws Throwable {
    try {
      // The text is reread from the parameters on each run.
      String text = _paramsJson.getString("Text");
      text = text.trim();
      System.out.println("text: " + text);
      // Because of the trim, "abc  \n\n" becomes "abc" and then "abc\n", so every entry ends with
      // exactly one newline.
      if(!text.endsWith("\n")){
        //make sure the string ends in a newline
        text += "\n";
      }
      //perform replacement
      text = TextReplacer.replace(text, taskRuntime.Scope);
      System.out.println("text: " + text);
      byte[] dataBytes = StringUtils.getEscapedBytes(text);
      FileUtils.appendAllBytes(_filename, dataBytes);
    } catch (Exception ex) {
      throw new Exception("Error executing Log Entry").initCause(ex);
    }
  }
}
