/*
 * Builds steps of the Control category by matching Method against six structures: IfBlock,
 * ForLoop, Repeat, While, Function and FunctionCallNoReturn. Each of these constructors builds its
 * child steps right away, so this call recurses through the whole nested tree.
 */
package com.lanlarex.snap.actions.controlstructures;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;

import java.util.Json;

public class ControlStructureFactory {
  
  public static Action getControlStructureMethod(Scope parent, Json json) throws Exception {
    String methodString = json.getString("Method");

    // Method is matched case-sensitively, so "while" falls to the default and throws.
    switch (methodString) {
      case "IfBlock":
        return new IfBlock(parent, json);
      case "ForLoop":
        return new ForLoop(parent, json);
      case "Repeat":
        return new Repeat(parent, json);
      case "While":
        return new While(parent, json);
      case "Function":
        return new Function(parent, json);
      case "FunctionCallNoReturn":
        return new FunctionCallNoReturn(parent, json);
      default:
        throw new Exception("Unknown control structure method: " + methodString);
    }
  }
  
}
