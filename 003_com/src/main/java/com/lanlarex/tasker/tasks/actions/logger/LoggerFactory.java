/*
 * Maps a logger action's "Method" string to a plain log entry or a log profile action, built from
 * the parent task and the same JSON.
 */
package com.lanlarex.tasker.tasks.actions.logger;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.actions.Action;

import java.util.Json;

public class LoggerFactory {
  public static Action getActionMethod(Task parentTask, Json json) throws Exception{
    String methodString = json.getString("Method");
    System.out.println("LoggerFactory.methodString: " + methodString);
    switch (methodString){
      case "LogEntry":
        return new LogEntryMethod(parentTask, json);
        case "LogProfile":
        return new LogProfileMethod(parentTask, json);
    }
    // Unmatched names fail here, with the name and full JSON in the message.
    throw new Exception(String.format("Unknown Logger method: %s in %s", methodString, json.toString()));
  }
}
