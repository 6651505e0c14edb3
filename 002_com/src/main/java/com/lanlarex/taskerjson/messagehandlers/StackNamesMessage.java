/*
 * Wraps an array of stack names as a stacks.update message under the StackNames key.
 */
package com.lanlarex.taskerjson.messagehandlers;

public class StackNamesMessage extends TaskerApplicationMsg {
    public StackNamesMessage(String[] stackNames) {
        super("stacks.update");
        
        super.put("StackNames", stackNames);
    }
}
