/*
 * Named group of steps. Construction builds the Actions list through getActions, and execute runs
 * those steps in order. Any failure is wrapped as "error executing function", with the original
 * kept as its cause.
 */
package com.lanlarex.snap.actions.controlstructures;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;

import java.util.Json;

public class Function extends Action  {

  private final Action[] _actions;

  public Function(Scope parent, Json json) {
    super(parent, json);
    System.out.println("Function Name: " + super.getName());
    _actions = getActions("Actions");
  }

  @Override
  public void execute() throws Throwable {
    try {
      for (Action action : _actions) {
        action.execute();
      }
    } catch (Throwable ex) {
      throw new Exception("error executing function").initCause(ex);
    }
  }

}
