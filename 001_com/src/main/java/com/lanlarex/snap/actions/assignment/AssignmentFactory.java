/*
 * Builds steps of the Assignment category. The Method field picks the class, and SetVariable is
 * the only one recognised; any other Method, such as "Increment", throws with that name in the
 * message.
 */
package com.lanlarex.snap.actions.assignment;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;

import java.util.Json;

public class AssignmentFactory {

  public static Action getAssignmentMethod(Scope parent, Json json) throws Exception {
    String methodString = json.getString("Method");
    
    switch(methodString) {
      case "SetVariable":
        return new SetVariable(parent, json);
      default:
        throw new Exception("Unknown assignment method: " + methodString );
    }
  }

}
