/*
 * Base class for every scripted step. It keeps the step's JSON, its Params object and the Scope it
 * runs in, and reads Name, Disabled and Guid once at construction. Subclasses build their child
 * steps through getActions, which hands each entry to ActionFactory with the same Scope. They read
 * numeric parameters through getIntParam or getDoubleParam, which replace a string starting with
 * "$" by the Scope variable stored under that exact key.
 */
package com.lanlarex.snap.actions;

import com.dallelor.janoslib.utils.JsonUtils;

import java.util.Json;

public abstract class Action {

  protected final Scope _parent;
  protected final Json _json;
  protected final Json _paramsJson;
  protected String _methodString;
  protected final String _name;
  protected final boolean _disabled;
  protected final String _guid;

  protected Action(Scope parent, Json json) {
    _parent = parent;
    _json = json;
    // Params must be present, because every parameter helper below reads from this object.
    _paramsJson = (Json) json.get("Params");
System.out.println("_paramsJson: " + _paramsJson);
    _name = _paramsJson.getString("Name");
    // A missing Disabled entry counts as false.
    _disabled = JsonUtils.getBoolean(_json.get("Disabled"), false);
    _guid = _json.getString("Guid");
  }

  public String getName() {
    return _name;
  }

  public boolean isDisabled() {
    return _disabled;
  }

  public String getGuid() {
    return _guid;
  }

  public abstract void execute() throws Throwable;

  public Action[] getActions(String actionsName) {
    Action[] actions;
    // A missing list gives an empty array. An entry that fails to build is printed and its slot
    // stays null, and an empty or disabled entry also comes back null from ActionFactory.
    if (null != _paramsJson.get(actionsName)) {
      Json[] actionsJson = (Json[]) _paramsJson.get(actionsName);
      actions = new Action[actionsJson.length];
      for (int i = 0; i < actions.length; i++) {
        Json actionJson = actionsJson[i];
        try {
          actions[i] = ActionFactory.getActionClass(_parent, actionJson);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    } else {
      actions = new Action[0];
    }

    return actions;
  }

  protected int getIntParam(String name) {
    Object value = _paramsJson.get(name);
    if (value instanceof String) {
      String variableName = (String) value;
      // The key keeps its "$", so "$count" looks up the variable stored as "$count". Any other
      // string is parsed as written, so "7" gives 7.
      if (variableName.startsWith("$")) {
        value = _parent.getVariable(variableName);
      }
    }
    return Integer.parseInt(value.toString());
  }

  protected double getDoubleParam(String name) {
    // Returned when the key is absent or its value is null.
    double result = Double.MIN_VALUE;

    if (_paramsJson.containsKey(name)) {
      Object value = _paramsJson.get(name);
      if (null != value) {
        if (value instanceof String) {
          String variableName = (String) value;
          if (variableName.startsWith("$")) {
            value = _parent.getVariable(variableName);
          }
        }
        result = Double.valueOf(value.toString());
      }
    }

    return result;
  }

  protected String getStringParam(String name) {
    Object value = _paramsJson.get(name);
    // A missing key gives the text "null", because String.valueOf turns a null reference into that
    // word.
    return String.valueOf(value);
  }

}
