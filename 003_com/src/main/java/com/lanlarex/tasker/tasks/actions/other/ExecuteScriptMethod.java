/*
 * Runs a script block against the task's scope. The constructor reads Script, parses it once into
 * this action's ExpressionEngine and prints the parse time. Each execute then runs the
 * already-parsed engine against taskRuntime.Scope and prints the run time. Failures during a run
 * are logged, posted as an ErrorMessage and rethrown as an IOException.
 */
package com.lanlarex.tasker.tasks.actions.other;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.scripting.ExpressionEngine;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.lanlarex.tasker.web.handlers.ErrorMessage;
import com.dallelor.janoslib.io.AppLog;

import java.io.IOException;
import java.util.Json;

public class ExecuteScriptMethod extends Action
{
  /**
   * There is one engine per action instance, so every execute call reuses the parse done in the
   * constructor.
   */
  private final ExpressionEngine _expressionEngine = new ExpressionEngine();
  private final String _script;
  
  public ExecuteScriptMethod(Task parentTask, Json json)
  {
    super(parentTask, json);
    _script = _paramsJson.getString("Script");

    System.out.println("\r\nscript:\r\n" + _script);
    
    try
    {
      long t0 = System.currentTimeMillis();
      _expressionEngine.parse(_script);
      long t1 = System.currentTimeMillis();
      long el_parse = t1 -t0;
      System.out.println(String.format("  elapsed parse %d", el_parse));      
    }
    catch (Exception ex)
    {
      // A parse failure is only logged and construction still succeeds, so a bad script is not
      // rejected when the task is built.
      AppLog.error("error parsing script block", ex);
    }
  }

  @Override
  public void execute(TaskRuntime taskRuntime) throws Throwable
  {
    try
    {
      long t0 = System.currentTimeMillis();
      _expressionEngine.execute(taskRuntime.Scope);
      long t1 = System.currentTimeMillis();
      long el_execute = t1 -t0;
      System.out.println(String.format("  elapsed execute %d", el_execute));
    }
    catch (Throwable ex)
    {
      AppLog.error(ex);
      ErrorMessage errorMessage = new ErrorMessage(ex);
      MessagePumpEngine.postMessage(errorMessage.build());
      throw new IOException("Error executing script: " + _script).initCause(ex);
    }
    return;
  }
}
