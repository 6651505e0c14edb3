/*
 * Maps a control-panel action's "Method" string to a new SetLedMethod, PlayAlarmMethod or
 * SilenceAlarmMethod bound to the parent task.
 */
package com.lanlarex.tasker.tasks.actions.controlpanel;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.actions.Action;

import java.util.Json;

public class ControlPanelFactory
{
    public static Action getActionMethod( Task parentTask, Json actionJson ) throws Exception
    {
        String methodString = actionJson.getString("Method");
        System.out.println("ControlPanelFactory.methodString: " + methodString);

        // Matching is exact and case-sensitive, and if getString yields null the switch throws
        // NullPointerException.
        switch( methodString )
        {
            case "SetLed":
                return new SetLedMethod( parentTask, actionJson );

            case "PlayAlarm":
                return new PlayAlarmMethod( parentTask, actionJson );

            case "SilenceAlarm":
                return new SilenceAlarmMethod( parentTask, actionJson );

        }

        // Any other method name, such as "setled", falls through to this exception, which carries
        // the name and the whole action JSON.
        throw new Exception(String.format("Unknown ControlPanel method: %s in %s", methodString, actionJson.toString()));
    }
}
