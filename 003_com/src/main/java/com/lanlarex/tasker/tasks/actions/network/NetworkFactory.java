/*
 * Maps the Method string in an action's JSON to the network action that handles it, passing the
 * same task and JSON on to that action's constructor.
 */
package com.lanlarex.tasker.tasks.actions.network;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.actions.Action;

import java.util.Json;

public class NetworkFactory {
  public static Action getActionMethod(Task parentTask, Json json) throws Throwable {
    String methodString = json.getString("Method");

    System.out.println("NetworkFactory.methodString: " + methodString);
    // Names are matched exactly, including case. A null Method makes the String switch throw
    // NullPointerException. Any unmatched name throws an exception that quotes both the name and
    // the whole JSON.
    switch(methodString) {
      case "TcpSend":
        return new TcpSendMethod(parentTask, json);
      case "TcpRecv":
        return new TcpRecvMethod(parentTask, json);
      case "TcpClose":
        return new TcpCloseMethod(parentTask, json);
      case "EmailSend":
        return new EmailSendMethod(parentTask, json);
      case "EmailProfileSend":
        return new EmailProfileSendMethod(parentTask, json);
      case "SNMPTrap":
        return new SNMPTrapMethod(parentTask, json);
      case "SNMPSet":
        return new SNMPSetMethod(parentTask, json);
      case "HTTPPost":
        return new HTTPPostMethod(parentTask, json);
      default:
        throw new Exception(String.format("Unknown Network method: %s in %s", methodString, json.toString()));
    }
  }
}
