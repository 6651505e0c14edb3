/*
 * Maps the "Method" string in a digital input action's JSON to the matching Action subclass. The
 * constructor gets the parent task and the same JSON.
 */
package com.lanlarex.tasker.tasks.actions.digitalinputs;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.actions.Action;

import java.util.Json;

public class DigitalInputFactory {
  public static Action getActionMethod(Task parentTask, Json json) throws Exception{
    String methodString = json.getString("Method");
    switch (methodString) {
      case "SoftInvert":
        return new SoftInvertMethod(parentTask, json);
      case "SetCounter":
        return new SetCounterMethod(parentTask, json);
      case "ResetUsageMeter":
        return new ResetUsageMeterMethod(parentTask, json);
    }
    // This runs only when no case returns. The message names the unmatched method and includes the
    // whole JSON.
    throw new Exception(String.format("Unknown Digital Input method: %s in %s", methodString, json.toString()));
  }
}
