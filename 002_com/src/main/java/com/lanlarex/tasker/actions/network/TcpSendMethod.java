/*
 * When executed, prints "execute Network.TcpSend: " followed by its parameter JSON to standard
 * output, and does nothing else.
 */
package com.lanlarex.tasker.actions.network;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;

import java.util.Json;

public class TcpSendMethod extends Action{
    public TcpSendMethod(Scope parent, Json json) {
        super(parent, json);
    }

    @Override
    public void execute() throws Throwable {
        System.out.println("execute Network.TcpSend: " + this._json.toString());
    }
    
}
