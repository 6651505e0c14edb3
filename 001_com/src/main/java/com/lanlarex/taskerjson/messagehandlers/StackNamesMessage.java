/*
 * Message of type "stacks.update" carrying the given names under StackNames.
 */
package com.lanlarex.taskerjson.messagehandlers;

public class StackNamesMessage extends SnapApplicationMsg {

    public StackNamesMessage(String[] stackNames) {
        super("stacks.update");
        super.put("StackNames", stackNames);
    }

}
