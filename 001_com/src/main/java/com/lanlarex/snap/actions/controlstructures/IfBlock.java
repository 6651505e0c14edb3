/*
 * Step that picks one branch. It holds numbered conditions IfConditional0, IfConditional1 and so
 * on, each paired by index with an IfActionsN list, plus an optional ElseActions list. execute
 * tests the conditions in index order, runs the actions of the first true one and then stops. The
 * else list runs only when no condition was true.
 */
package com.lanlarex.snap.actions.controlstructures;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.ActionFactory;
import com.lanlarex.snap.actions.BooleanResultAction;
import com.lanlarex.snap.actions.Scope;
import com.lanlarex.snap.actions.logical.LogicalFactory;

import java.util.ArrayList;
import java.util.Json;

public class IfBlock extends Action {

  /**
   * Index i here matches index i in _ifActionsList, since the constructor grows both lists
   * together.
   */
  private ArrayList<BooleanResultAction> _ifConditionalList = new ArrayList<>();
  private final ArrayList<Action[]> _ifActionsList = new ArrayList<>();
  /**
   * Stays null when the JSON has no ElseActions, and execute treats that as having no else branch.
   */
  private Action[] _elseActions;

  public IfBlock(Scope parent, Json json) {
    super(parent, json);

    int n = 0;
    // Scanning stops at the first missing index, so conditions 0, 1 and 3 give only 0 and 1.
    while (null != _paramsJson.get("IfConditional" + n)) {
      System.out.println("IfConditional" + n);
      Json conditionalJson = (Json) _paramsJson.get("IfConditional" + n);
      System.out.println("conditionalJson: " + conditionalJson);
      // Added even when it fails to build, so each condition stays paired with its actions.
      BooleanResultAction conditional = null;
      try {
        conditional = LogicalFactory.getLogicalMethod(parent, conditionalJson);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      _ifConditionalList.add(conditional);

      // Each IfConditionalN needs a matching IfActionsN array, because its length is read at once.
      Json[] actions = (Json[]) _paramsJson.get("IfActions" + n);
      System.out.println(actions.length + " if actions");
      Action[] ifActions = new Action[actions.length];
      for (int i = 0; i < actions.length; i++) {
        Json actionJson = actions[i];
        try {
          ifActions[i] = ActionFactory.getActionClass(parent, actionJson);
        System.out.println("ifActions[" + i + "]: " + ifActions[i]);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      _ifActionsList.add(ifActions);

      n++;
    }

    Json[] actions = (Json[]) _paramsJson.get("ElseActions");
    if (null != actions) {
      System.out.println(actions.length + " else actions");
      _elseActions = new Action[actions.length];
      for (int i = 0; i < actions.length; i++) {
        Json actionJson = actions[i];
        try {
          _elseActions[i] = ActionFactory.getActionClass(parent, actionJson);
        System.out.println("_elseActions[i]: " + _elseActions[i]);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  @Override
  public void execute() throws Throwable {
    try {
      boolean ifBlockExecuted = false;

      // The flag ends the loop at the first true condition. With results false, true, true, only
      // list 1 runs, and condition 2 is never evaluated.
      for (int i = 0; !ifBlockExecuted && i < _ifConditionalList.size(); i++) {
        BooleanResultAction conditional = _ifConditionalList.get(i);
        boolean result = conditional.getResult();

        if (result) {
          ifBlockExecuted = true;
          Action[] ifActions = _ifActionsList.get(i);
          for (Action action : ifActions) {
            action.execute();
          }
        }
      }

      if (!ifBlockExecuted && null != _elseActions) {
        for (Action action : _elseActions) {
          action.execute();
        }
      }

    } catch (Throwable ex) {
      ex.printStackTrace();
      // Wrapping puts this if block in the cause chain of a failure from a condition or a child
      // step.
      throw new Exception("error executing if block").initCause(ex);
    }
  }

}
