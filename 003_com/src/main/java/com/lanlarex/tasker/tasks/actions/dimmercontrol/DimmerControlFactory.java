/*
 * Maps the "Method" string in a dimmer control action's JSON to one of four LED set or fade
 * actions. It prints the method name first, and each action is built from the parent task and the
 * same JSON.
 */
package com.lanlarex.tasker.tasks.actions.dimmercontrol;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.actions.Action;

import java.util.Json;

public class DimmerControlFactory {
  public static Action getActionMethod(Task parentTask, Json json) throws Exception {
    String methodString = json.getString("Method");
    System.out.println("DimmerControlFactory.methodString: " + methodString);
    switch (methodString) {
      case "SetLEDChannel":
        return new SetLEDChannel(parentTask, json);
        case "SetLEDRGB":
        return new SetLEDRGB(parentTask, json);
      case "FadeLEDChannel":
        return new FadeLEDChannel(parentTask, json);
      case "FadeLEDRGB":
        return new FadeLEDRGB(parentTask, json);
    }
    // Unmatched names fail here, with the name and the full JSON in the message.
    throw new Exception(String.format("Unknown Dimmer Control method: %s in %s", methodString, json.toString()));
  }
}
