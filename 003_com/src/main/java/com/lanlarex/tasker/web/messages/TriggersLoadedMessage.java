/*
 * Reports that triggers finished loading, with the load time in seconds.
 */
package com.lanlarex.tasker.web.messages;

public class TriggersLoadedMessage extends TaskerApplicationMessage {

    public TriggersLoadedMessage(double seconds) {
        super("triggers.loaded");
        this.put("LoadTime",seconds);
    }
}
