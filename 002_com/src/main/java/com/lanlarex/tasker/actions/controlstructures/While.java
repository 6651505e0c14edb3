/*
 * Runs its nested actions repeatedly while a logical condition built from the Expression object
 * stays true, testing it before each pass. The loop ends once the actions change what the
 * condition reads.
 */
package com.lanlarex.tasker.actions.controlstructures;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.ActionFactory;
import com.lanlarex.tasker.actions.BooleanResultAction;
import com.lanlarex.tasker.actions.Scope;
import com.lanlarex.tasker.actions.logical.LogicalExpression;
import com.lanlarex.tasker.actions.logical.LogicalFactory;
import com.lanlarex.tasker.ast.ASTIdentifier;
import com.dallelor.janoslib.datastructures.Queue;
import com.dallelor.janoslib.io.AppLog;

import java.util.Json;

public class While extends Action
{
	private BooleanResultAction _conditionAction;
	/**
	 * Starts empty and is replaced by the identifiers the condition reports when it is a
	 * LogicalExpression.
	 */
	private Queue<ASTIdentifier> _usedIdentifiers = new Queue<>();
	private final Action[] _actions;

	public While(Scope parent, Json json)
	{
		super(parent, json);

		try
		{
			Json expressionJson = (Json) _json.get("Expression");
			_conditionAction = LogicalFactory.getLogicalMethod(parent, expressionJson);
			if (_conditionAction instanceof LogicalExpression)
			{
				LogicalExpression logicalExpression = (LogicalExpression) _conditionAction;
				_usedIdentifiers = logicalExpression.getUsedIdentifiers();
			}
		}
		catch (Exception ex)
		{
			// A condition that fails to build is only logged, and the nested actions are still
			// built.
			AppLog.error("error getting Trigger Condition", ex);
		}

		Json[] actions = (Json[]) _json.get("Actions");
		_actions = new Action[actions.length];
		for (int i = 0; i < actions.length; i++)
		{
			Json actionJson = actions[i];
			try
			{
				_actions[i] = ActionFactory.getActionClass(parent, actionJson);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void execute() throws Throwable
	{
		try
		{
			// Execution casts the condition to LogicalExpression to print its expression text.
			LogicalExpression logicalExpression = (LogicalExpression) _conditionAction;
			System.out.println("while expression: " + logicalExpression.getExpression());

			// getResult is called again before every pass, so a false first result runs the body
			// zero times.
			while (logicalExpression.getResult())
			{
				for (Action action : _actions)
				{
					action.execute();
				}
			}
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			// Errors from the condition or the body are printed and rethrown wrapped.
			throw new Exception("error executing while loop").initCause(ex);
		}
	}
}
