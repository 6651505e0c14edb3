/*
 * Sends a user alert. On each execute it reads the Message parameter, trims it and expands it with
 * TextReplacer against the runtime scope. It then posts a UserAlertMessage built from the result
 * to the message pump.
 */
package com.lanlarex.tasker.tasks.actions.other;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.TextReplacer;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.lanlarex.tasker.web.messages.UserAlertMessage;

import java.io.IOException;
import java.util.Json;

public class UserAlertMethod extends Action
{
  public UserAlertMethod(Task parentTask, Json json)
  {
    super(parentTask, json);
  }

  @Override
  public void execute(TaskRuntime taskRuntime) throws Throwable
  {
    try
    {
      String messageString = _paramsJson.getString("Message");
      messageString = messageString.trim();
      messageString = TextReplacer.replace(messageString, taskRuntime.Scope);
      System.out.println("text: " + messageString);

      UserAlertMessage userAlertMessage = new UserAlertMessage(messageString);
      MessagePumpEngine.postMessage(userAlertMessage.build());
    }
    catch (Exception ex)
    {
      // Unlike the file actions, failures here are not logged or posted as an ErrorMessage; they
      // are only rethrown wrapped in an IOException.
      throw new IOException("Error sending user alert").initCause(ex);
    }

    return;
  }
}
