/*
 * Step that runs another step by name. On each execute it asks SnapsCollection for the action
 * stored under Name and runs it. A name with no match does nothing, and a failure inside that
 * action is logged, not rethrown, so the calling sequence carries on.
 */
package com.lanlarex.snap.actions.controlstructures;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;
import com.lanlarex.taskerjson.SnapsCollection;
import com.dallelor.janoslib.io.AppLog;

import java.util.Json;

public class FunctionCallNoReturn extends Action {

  private final String _functionName;
  
  public FunctionCallNoReturn(Scope parent, Json json) {
    super(parent, json);
    _functionName = _paramsJson.getString("Name");
  }

  @Override
  public void execute() throws Throwable {
    Action action = SnapsCollection.getActionFor(_functionName);
    try {
      if (null != action) {
        action.execute();
      }
    } catch (Throwable ex) {
      AppLog.error("error executing " + _functionName, ex);
    }
  }

}
