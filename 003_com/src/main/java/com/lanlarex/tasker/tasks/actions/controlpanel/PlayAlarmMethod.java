/*
 * Reads the alarm parameters from the action and turns the AlarmType preset or custom values into
 * numeric arguments. It then sends one soundAlarm command to the control panel obtained from
 * TaskerMain.
 */
package com.lanlarex.tasker.tasks.actions.controlpanel;

import com.lanlarex.tasker.TaskerMain;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.dallelor.janoslib.externalio.controlpanel.ControlPanel;

import java.io.IOException;
import java.util.Json;

public class PlayAlarmMethod extends Action
{
    public PlayAlarmMethod( Task parentTask, Json actionJson )
    {
        super( parentTask, actionJson );
    }

    @Override
    public void execute( TaskRuntime taskRuntime ) throws Throwable
    {
        try
        {
            ControlPanel panel = TaskerMain.getControlPanel();

            String alarmType = getStringParam("AlarmType", taskRuntime);
            System.out.println("AlarmType Param: " + alarmType);

            int volume = getIntParam("Volume", taskRuntime);
            System.out.println("Volume Param: " + volume);

            // Integer.MIN_VALUE is treated as no value given, so a missing duration becomes 5
            // seconds.
            int duration = getIntParam("DurationInSeconds", taskRuntime);
            if( Integer.MIN_VALUE == duration ) duration = 5;
            System.out.println("DurationInSeconds Param: " + duration);

            // These defaults stand when AlarmType is "slow" or matches none of the names below.
            int frequency = 82;
            int period = 1000;
            int pattern = 0;

            if( "slow".equalsIgnoreCase(alarmType))
            {
                period = 1000;
            }
            else if( "medium".equalsIgnoreCase(alarmType))
            {
                period = 500;
            }
            else if( "fast".equalsIgnoreCase(alarmType))
            {
                period = 250;
            }
            else if( "custom".equalsIgnoreCase(alarmType))
            {
                // Only "custom" reads Frequency and Period, and each falls back to its default
                // when it comes back as Integer.MIN_VALUE.
                frequency = getIntParam("Frequency", taskRuntime);
                if( Integer.MIN_VALUE == frequency ) frequency = 82;

                period = getIntParam("Period", taskRuntime);
                if( Integer.MIN_VALUE == period ) period = 1000;
            }

            // The period is passed twice, halved and whole, so "medium" sends 250 and 500. The
            // volume product is truncated to an int and then narrowed to its low 8 bits, so Volume
            // 40 gives 100.
            panel.soundAlarm( (byte) frequency, (byte) pattern, (short) (period/2), (short) period, (short) duration, (byte) (volume*2.5) );
        }
        catch( Exception ex )
        {
            // Any failure, including a parameter lookup, is rethrown as an IOException with the
            // original as its cause.
            throw new IOException("Error setting Control Panel LED channel").initCause( ex );
        }
    }
}
