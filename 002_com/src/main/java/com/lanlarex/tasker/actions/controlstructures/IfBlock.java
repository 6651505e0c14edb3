/*
 * Builds an if / else-if / else chain from numbered keys: IfConditional0 with IfActions0,
 * IfConditional1 with IfActions1 and so on, plus optional ElseActions. On execute the conditions
 * are tested in order. The first true one runs its actions and ends the chain, and the else
 * actions run only when none was true.
 */
package com.lanlarex.tasker.actions.controlstructures;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.ActionFactory;
import com.lanlarex.tasker.actions.BooleanResultAction;
import com.lanlarex.tasker.actions.Scope;
import com.lanlarex.tasker.actions.logical.LogicalFactory;

import java.util.ArrayList;
import java.util.Json;

public class IfBlock extends Action
{
	private ArrayList<BooleanResultAction> _ifConditionalList = new ArrayList<>();
	/**
	 * Entry i holds the actions for conditional i. Both lists are filled in the same loop, so
	 * their indexes match.
	 */
	private final ArrayList<Action[]> _ifActionsList = new ArrayList<>();
	private Action[] _elseActions;

	public IfBlock(Scope parent, Json json)
	{
		super(parent, json);

		int n = 0;
		// Scanning stops at the first missing number. With IfConditional0 and IfConditional2 but
		// no IfConditional1, only branch 0 is built.
		while (null != _json.get("IfConditional" + n))
		{
			Json conditionalJson = (Json) _json.get("IfConditional" + n);
			try
			{
				BooleanResultAction conditional = LogicalFactory.getLogicalMethod(parent, conditionalJson);
				_ifConditionalList.add(conditional);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				// A null placeholder keeps the two lists aligned when a condition fails to build.
				_ifConditionalList.add(null);
			}
			Json[] actions = (Json[]) _json.get("IfActions" + n);
			Action[] ifActions = new Action[actions.length];
			for (int i = 0; i < actions.length; i++)
			{
				Json actionJson = actions[i];
				try
				{
					ifActions[i] = ActionFactory.getActionClass(parent, actionJson);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			_ifActionsList.add(ifActions);
			n += 1;
		}

		Json[] actions = (Json[]) _json.get("ElseActions");
		// Without ElseActions the field stays null, which execute checks.
		if (null != actions)
		{
			System.out.println(actions.length + " else actions");
			_elseActions = new Action[actions.length];
			for (int i = 0; i < actions.length; i++)
			{
				Json actionJson = actions[i];
				try
				{
					_elseActions[i] = ActionFactory.getActionClass(parent, actionJson);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void execute() throws Throwable
	{
		try
		{
			boolean ifBlockExecuted = false;
			// The flag ends the loop after the first true condition, so later conditions are not
			// evaluated.
			for (int i = 0; !ifBlockExecuted && (i < _ifConditionalList.size()); i++)
			{
				BooleanResultAction conditional = _ifConditionalList.get(i);
				boolean result = conditional.getResult();
				if (result)
				{
					ifBlockExecuted = true;
					Action[] ifActions = _ifActionsList.get(i);
					for (Action action : ifActions)
					{
						action.execute();
					}
				}
			}
			if (!ifBlockExecuted && null != _elseActions)
			{
				for (Action action : _elseActions)
				{
					action.execute();
				}
			}
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			throw new Exception("error executing if block").initCause(ex);
		}
	}
}
