/*
 * Callback interface whose onTrigger method receives a TriggerObject event.
 */
package com.lanlarex.tasker.triggers;

public interface TriggerListener {

    public void onTrigger(TriggerObject trigger);
    
}
