/*
 * A note kept in the task; running it does nothing.
 */
package com.lanlarex.tasker.tasks.actions.other;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;

import java.util.Json;

public class CommentMethod extends Action
{
  public CommentMethod(Task parentTask, Json json)
  {
    super(parentTask, json);
  }

  @Override
  public void execute(TaskRuntime taskRuntime) throws Throwable
  {
  }
}
