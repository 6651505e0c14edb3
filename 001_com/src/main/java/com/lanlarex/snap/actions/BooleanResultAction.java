/*
 * Base for conditions. execute does nothing; callers such as IfBlock and While ask getResult for
 * the truth value and getExpression for a printable form.
 */
package com.lanlarex.snap.actions;

import java.util.Json;

public abstract class BooleanResultAction extends Action {

  protected final String _name;

  protected BooleanResultAction(Scope parent, Json json) {
    super(parent, json);
    _name = _paramsJson.getString("Name");
  }

  @Override
  public String getName() {
    return _name;
  }

  @Override
  public void execute() {
    // do nothing
  }

  public abstract String getExpression();
  public abstract boolean getResult() throws Throwable;

}
