/*
 * Step that stores a fixed value into its Scope under the Name parameter. Value is read once at
 * construction and stored as given, without the "$" lookup the numeric helpers do, so "$x" is
 * stored as that literal text.
 */
package com.lanlarex.snap.actions.assignment;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;

import java.util.Json;

public class SetVariable extends Action {

  private final String _variableName;
  private final Object _value;

  public SetVariable(Scope parent, Json json) {
    super(parent, json);
    _variableName = _paramsJson.getString("Name");
    _value = _paramsJson.get("Value");
  }

  @Override
  public void execute() throws Throwable {
    _parent.setVariable(_variableName, _value);
  }

}
