/*
 * Step that runs its child steps in order for as long as its condition, built from the Expression
 * parameter, reports true.
 */
package com.lanlarex.snap.actions.controlstructures;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.ActionFactory;
import com.lanlarex.snap.actions.BooleanResultAction;
import com.lanlarex.snap.actions.Scope;
import com.lanlarex.snap.actions.logical.LogicalFactory;
import com.dallelor.janoslib.io.AppLog;

import java.util.Json;

public class While extends Action {

  private BooleanResultAction _conditionAction;
  private final Action[] _actions;

  public While(Scope parent, Json json) {
    super(parent, json);

    // get condition
    try {
      // If the condition fails to build, the error is logged and the constructor goes on to the
      // Actions list.
      Json expressionJson = (Json) _paramsJson.get("Expression");
      _conditionAction = LogicalFactory.getLogicalMethod(parent, expressionJson);
    } catch (Exception ex) {
      AppLog.error("error getting Trigger Condition", ex);
    }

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
      System.out.println("while expression: " + _conditionAction.getExpression());
      // The condition is tested again before each pass. So the body runs zero times when the
      // condition is false at the start, and the loop ends only once a child step or something
      // else changes the state the condition reads.
      while (_conditionAction.getResult()) {
        for (Action action : _actions) {
          action.execute();
        }
      }

    } catch (Throwable ex) {
      ex.printStackTrace();
      // Failures from the condition or from a child step are rethrown wrapped in this loop's
      // message.
      throw new Exception("error executing while loop").initCause(ex);
    }
  }

}
