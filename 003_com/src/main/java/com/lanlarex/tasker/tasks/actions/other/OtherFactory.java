/*
 * Maps the Method field of an action's JSON to one of the Action classes in this package. It
 * constructs that class with the same parent task and JSON, so each class reads its own
 * parameters. Matching uses the exact, case-sensitive string.
 */
package com.lanlarex.tasker.tasks.actions.other;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.actions.Action;

import java.util.Json;

public class OtherFactory
{
  public static Action getOtherMethod(Task parentTask, Json json) throws Exception
  {
    String methodString = json.getString("Method");
    System.out.println("OtherFactory.methodString: " + methodString);
    // A null Method value makes this switch throw NullPointerException before any case is tried.
    switch (methodString)
    {
      case "ExecTask":
        return new ExecuteTaskMethod(parentTask, json);
      case "ExecScript":
        return new ExecuteScriptMethod(parentTask, json);
      case "CommandLine":
        return new CommandLineMethod(parentTask, json);
      case "Reboot":
        return new RebootMethod(parentTask, json);
      case "UserAlert":
        return new UserAlertMethod(parentTask, json);
      case "FileDelete":
        return new FileDeleteMethod(parentTask, json);
      case "FilePrepend":
        return new FilePrependMethod(parentTask, json);
      case "FileMove":
        return new FileMoveMethod(parentTask, json);
      case "FileCopy":
        return new FileCopyMethod(parentTask, json);
      case "CancelTask":
        return new CancelTaskMethod(parentTask, json);
      case "Comment":
        return new CommentMethod(parentTask, json);
    }
    // This is reached only when no case matched; the exception includes both the method string and
    // the full JSON.
    throw new Exception(String.format("Unknown Other method: %s in %s", methodString, json.toString()));
  }
}
