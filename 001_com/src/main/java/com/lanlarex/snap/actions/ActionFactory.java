/*
 * Turns one step's JSON into an Action. It reads the Type field and passes the JSON, with the
 * given Scope, to the factory for that category, which then picks the concrete class, usually by
 * the Method field. Empty or disabled entries produce null instead of an Action, so callers that
 * build arrays of children can end up with null slots.
 */
package com.lanlarex.snap.actions;

import com.lanlarex.snap.actions.assignment.AssignmentFactory;
import com.lanlarex.snap.actions.controlstructures.ControlStructureFactory;
import com.lanlarex.snap.actions.externalcontrol.ExternalControlFactory;
import com.lanlarex.snap.actions.filesystem.FileSystemFactory;
import com.lanlarex.snap.actions.logical.LogicalFactory;
import com.lanlarex.snap.actions.network.NetworkFactory;
import com.lanlarex.snap.actions.other.OtherFactory;
import com.lanlarex.snap.actions.relaycontrol.RelayControlFactory;
import com.lanlarex.snap.actions.timing.TimingFactory;
import com.lanlarex.snap.triggers.TriggerFactory;
import com.dallelor.janoslib.utils.JsonUtils;

import java.util.Json;

public class ActionFactory {

  public static Action getActionClass(Scope parent, Json json) throws Exception {
    Action action;

    // An empty object stands for no step and gives null rather than an error.
    if (json.isEmpty()) {
      return null;
    }

    // skip if disabled
    boolean disabled = JsonUtils.getBoolean(json.get("Disabled"), false);
    if (disabled) {
      return null;
    }

    System.out.println("getActionClass json: " + json.toString());
    String typeString = json.getString("Type");
    // Type selects only the category. For example, {"Type":"Control","Method":"While"} goes to
    // ControlStructureFactory, which then reads Method. If getString returns null for a missing
    // Type, the switch itself throws NullPointerException, as Java does for a null string.
    switch (typeString) {
      case "Assignment":
        action = AssignmentFactory.getAssignmentMethod(parent, json);
        break;
      case "Control":
        action = ControlStructureFactory.getControlStructureMethod(parent, json);
        break;
      case "Logical":
        action = LogicalFactory.getLogicalMethod(parent, json);
        break;
      case "RelayControl":
        action = RelayControlFactory.getRelayControlMethod(parent, json);
        break;
      case "ExternalControl":
        action = ExternalControlFactory.getMethod(parent, json);
        break;
      case "Timing":
        action = TimingFactory.getTimingMethod(parent, json);
        break;
      case "Trigger":
        action = TriggerFactory.getTriggerMethod(parent, json);
        break;
      case "Network":
        action = NetworkFactory.getActionMethod(parent, json);
        break;
      case "FileSystem":
        action = FileSystemFactory.getActionMethod(parent, json);
        break;
      case "Other":
        action = OtherFactory.getOtherMethod(parent, json);
        break;
      default:
        // An unknown category fails the build of this entry, and the message carries the full JSON
        // so the entry can be found.
        throw new Exception(String.format("Unknown Type: %s in %s", typeString, json.toString()));
    }

    return action;
  }

}
