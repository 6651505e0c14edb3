/*
 * Step that runs its child steps in order, Count times.
 */
package com.lanlarex.snap.actions.controlstructures;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.ActionFactory;
import com.lanlarex.snap.actions.Scope;

import java.util.Json;

public class Repeat extends Action {

  private final int _count;
  private final Action[] _actions;

  public Repeat(Scope parent, Json json) {
    super(parent, json);
    // Count is read once here, so a "$" value takes the variable's value at build time. Later
    // changes to that variable don't alter the count.
    _count = getIntParam("Count");
    Json[] actions = (Json[]) _paramsJson.get("Actions");
    _actions = new Action[actions.length];
    for (int i = 0; i < actions.length; i++) {
      Json actionJson = actions[i];
      try {
        _actions[i] = ActionFactory.getActionClass(parent, actionJson);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  @Override
  public void execute() throws Throwable {
    try {
      // Runs from 1 to Count inclusive, so Count 3 gives three passes and a zero or negative Count
      // gives none.
      for (int i = 1; i <= _count; i++) {
        for (Action action : _actions) {
          action.execute();
        }
      }

    } catch (Throwable ex) {
      ex.printStackTrace();
      throw new Exception("error executing repeat loop").initCause(ex);
    }
  }

}
