/*
 * Event object whose source is the Trigger that fired.
 */
package com.lanlarex.tasker.triggers;

import java.util.EventObject;

public class TriggerObject extends EventObject 
{
    public TriggerObject(Trigger trigger) {
        super(trigger);
    }
}
