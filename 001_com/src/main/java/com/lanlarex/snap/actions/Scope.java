/*
 * Named variable store shared by the steps built with it; Global is a single instance for the
 * whole program. Entries live in a Hashtable, whose methods are synchronized and which rejects
 * null keys and values.
 */
package com.lanlarex.snap.actions;

import java.util.Hashtable;

public class Scope {

  public static final Scope Global = new Scope();

  private final Hashtable<String, Object> _varaibles = new Hashtable<>();

  public void setVariable(String key, Object value) {
    System.out.println(this + " set " + key + " to " + value + "  " + value.getClass());
    _varaibles.put(key, value);
  }
  
  public Object getVariable(String key) {
    Object value = _varaibles.get(key);
    System.out.println(this + " get " + key);
    return value;
  }

}
