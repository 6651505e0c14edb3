/*
 * Stops the control panel alarm and takes no parameters from the action JSON.
 */
package com.lanlarex.tasker.tasks.actions.controlpanel;

import com.lanlarex.tasker.TaskerMain;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.dallelor.janoslib.externalio.controlpanel.ControlPanel;

import java.io.IOException;
import java.util.Json;

public class SilenceAlarmMethod extends Action
{
    public SilenceAlarmMethod( Task parentTask, Json actionJson )
    {
        super( parentTask, actionJson );
    }

    @Override
    public void execute( TaskRuntime taskRuntime ) throws Throwable
    {
        try
        {
            ControlPanel panel = TaskerMain.getControlPanel();
            // Calls silenceAlarm without first checking whether an alarm is playing, and any
            // exception comes back as an IOException wrapping the cause.
            panel.silenceAlarm();
        }
        catch( Exception ex )
        {
            throw new IOException("Error silencing Control Panel alarm").initCause( ex );
        }
    }
}
