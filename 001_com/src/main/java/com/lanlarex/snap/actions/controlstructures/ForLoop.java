/*
 * Step that counts a loop variable from Start to End, both ends included. Before each pass it
 * stores the current value in the Scope under the Variable parameter, then runs the child steps in
 * order.
 */
package com.lanlarex.snap.actions.controlstructures;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.ActionFactory;
import com.lanlarex.snap.actions.Scope;

import java.util.Json;

public class ForLoop extends Action {

  private final String _variable;
  private final Action[] _actions;

  public ForLoop(Scope parent, Json json) {
    super(parent, json);
    _variable = _paramsJson.getString("Variable");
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
      // The bounds are read on every execute, so a "$" bound picks up that variable's current
      // value.
      int from = getIntParam("Start");
      int to = getIntParam("End");
      
      // Start 1 and End 3 give 1, 2, 3, and Start 3 and End 1 give 3, 2, 1. Equal bounds take the
      // descending branch, which still runs once: Start 2 and End 2 give only i=2.
      boolean ascending = to > from;
      
      if (ascending) {
        for (int i = from; i <= to; i++) {
          _parent.setVariable(_variable, i);
          for (Action action : _actions) {
            action.execute();
          }
        }
      } else {
        for (int i = from; i >= to; i--) {
          _parent.setVariable(_variable, i);
          for (Action action : _actions) {
            action.execute();
          }
        }
      }

    } catch (Throwable ex) {
      ex.printStackTrace();
      // Any failure, including one inside a child step, is wrapped so that the caller sees this
      // loop in the cause chain.
      throw new Exception("error executing for loop").initCause(ex);
    }
  }

}
