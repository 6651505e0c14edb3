/*
 * Defines a task action that computes a value and stores it in a task variable. The constructor
 * reads the target variable name and the expression text from the action's parameters once, and
 * they stay fixed. Each execute call substitutes current scope values into the expression, parses
 * it, evaluates it against the same scope and writes the result back under the variable name.
 * Debug output and timing are printed only when the scope is in debug mode.
 */
package com.lanlarex.tasker.tasks.actions.controlstructures;

import com.lanlarex.scripting.ExpressionEngine;
import com.lanlarex.tasker.TextReplacer;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;

import java.util.Json;

public class SetVariableMethod extends Action {
    private final String _variable;
    private final String _conditional;

    /**
     * One engine per action instance, reused on every run; parse is always called before execute,
     * so each run evaluates the newly substituted text.
     */
    private final ExpressionEngine _expressionEngine = new ExpressionEngine();

    public SetVariableMethod(Task parentTask, Json json) {
        super(parentTask, json);

        _variable = _paramsJson.getString("Variable");
        System.out.println("Variable: "+_variable);

        _conditional = _paramsJson.getString("Conditional");
        System.out.println("conditional: " + _conditional);
    }

    @Override
    public void execute(TaskRuntime taskRuntime) throws Throwable {
        long start = System.currentTimeMillis();
        boolean _debug_ = taskRuntime.Scope.isDebug();
        try {
            if(_debug_)
                System.out.println("SetVariableMethod.execute()");

            // substitute scope variables into the expression before evaluating it
            String newConditionalString = TextReplacer.replace(_conditional,taskRuntime.Scope);

            _expressionEngine.setDebug(_debug_);
            // Parsing is repeated on every run because the substituted text can differ between
            // runs as scope values change.
            _expressionEngine.parse(newConditionalString);

            Object resultObject = _expressionEngine.execute(taskRuntime.Scope);

            if(_debug_)
                System.out.println(_variable + " = " + resultObject);


            taskRuntime.Scope.setVariable(_variable, resultObject);

        } catch (Exception ex) {
            // Only Exception subclasses are wrapped, with the original kept as the cause; other
            // Throwables pass through unchanged.
            throw
                new Exception(String.format("Error Setting Variable: %s to %s", _conditional, _variable),ex);
        }
        // Reached only when no exception was thrown, so failed runs print no timing.
        long elapsed = System.currentTimeMillis() - start;
        if(_debug_)
            System.out.println(String.format("set variable elapsed: %d", elapsed));
    }
}
