/*
 * Base for this application's outgoing messages. Each subclass passes its message type string, and
 * the application id from AssemblyInfo goes to the ApplicationSystemMsg constructor.
 */
package com.lanlarex.taskerjson.messagehandlers;

import com.lanlarex.janoslib.messagepump.ApplicationSystemMsg;
import com.lanlarex.taskerjson.AssemblyInfo;

public class SnapApplicationMsg extends ApplicationSystemMsg {
    
    protected SnapApplicationMsg(String messageString) {
        // Create a system message with ID 1510
        super(AssemblyInfo.APP_ID, messageString);
    }

}
