/*
 * Base for this app's outgoing messages; it stamps each one with AssemblyInfo.APP_ID and the given
 * message name.
 */
package com.lanlarex.taskerjson.messagehandlers;

import com.lanlarex.janoslib.messagepump.ApplicationSystemMsg;
import com.lanlarex.taskerjson.AssemblyInfo;

public class TaskerApplicationMsg extends ApplicationSystemMsg {
    protected TaskerApplicationMsg(String messageString) {
        super(AssemblyInfo.APP_ID, messageString);
    }
}
