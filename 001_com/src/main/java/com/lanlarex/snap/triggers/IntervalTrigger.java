/*
 * Runs a list of actions repeatedly on its own daemon thread, spaced by the Seconds parameter. A
 * static table maps each GUID to the instance whose loop is running, so building a new trigger
 * with the same GUID first interrupts and joins the old loop. evaluate starts the loop, and the
 * _running flag stops later calls from starting another thread until the loop ends with an error.
 */
package com.lanlarex.snap.triggers;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.ActionFactory;
import com.lanlarex.snap.actions.Scope;
import com.lanlarex.taskerjson.messagehandlers.ErrorMessage;
import com.dallelor.janoslib.io.AppLog;

import java.util.Hashtable;
import java.util.Json;

public class IntervalTrigger extends Trigger implements Runnable {
    private static final Hashtable<String, IntervalTrigger> IntervalTriggersByGuid = new Hashtable<String, IntervalTrigger>();

    private final Action[] _actions;
    private boolean _running = false;

    private Thread _thread = null;

    public IntervalTrigger(Scope parent, Json json) {
        super(parent, json);
        // Stopping the earlier instance here means a new instance with the same GUID replaces the
        // running loop rather than running beside it.
        if (IntervalTriggersByGuid.containsKey(_guid)) {
            IntervalTrigger previousTrigger = IntervalTriggersByGuid.get(_guid);
            previousTrigger.stop();
        }
        Json[] actions = (Json[]) _paramsJson.get("Actions");
        _actions = new Action[actions.length];
        for (int i = 0; i < actions.length; i++) {
            Json actionJson = actions[i];
            try {
                _actions[i] = ActionFactory.getActionClass(parent, actionJson);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    public void execute() {
        if(!_disabled) {
            // The flag is set here rather than in run to cover the gap before the new thread
            // actually starts.
            _running = true;
            _thread = new Thread(this);
            _thread.setName(this.getClass().getName() + ":" + this.getName());
            // Being a daemon thread, the loop does not keep the JVM alive.
            _thread.setDaemon(true);
            _thread.start();
        }
    }


    private void stop() {
        if (null != _thread) {
            try {
                AppLog.info("stopping " + _name);
                // The interrupt wakes the loop out of Thread.sleep, which ends run through its
                // catch block; join then waits for that exit.
                _thread.interrupt();
                _thread.join();
            }
            catch (InterruptedException ex) {
            }
            catch (Exception ex) {
                Throwable throwable =  new Exception("error stopping interval: " + _name).initCause(ex);
                ErrorMessage errorMessage = new ErrorMessage(throwable);
                MessagePumpEngine.postMessage(errorMessage.build());
                AppLog.error(throwable);
            }
        }
    }

    public void run() {
        try {
            // Registered from inside the running thread, so a later constructor with the same GUID
            // finds and stops this instance.
            IntervalTriggersByGuid.put(_guid, this);
            double seconds = getDoubleParam("Seconds");

            long nextExecute = System.currentTimeMillis();

            while (true) {
                long sleepDuration = nextExecute - System.currentTimeMillis();
                if (1L > sleepDuration) {
                    sleepDuration = 1;
                }
                Thread.sleep(sleepDuration);
                // nextExecute moves forward by a fixed step from the start time, not from when the
                // actions finished, so the schedule does not drift. When the actions overrun, the
                // sleep is clamped to 1 ms and the loop catches up. Example: Seconds 2.5 adds 2500
                // ms per pass, and the first pass runs about 1 ms after start.
                nextExecute = nextExecute + (int) (seconds * 1000);

                TRIGGER_LOG.info(getName() + " process interval trigger");
                for (Action action : _actions) {
                    // a disabled action, or one that failed to build, leaves its slot empty
                    if (null != action) {
                        action.execute();
                    }
                }
            }
        }
        catch (Throwable ex) {
            // Any failure ends the loop for good, including the interrupt sent by stop. It is
            // reported and _running is cleared, so the next evaluate can start a new thread.
            Throwable throwable = new Exception("error executing interval" + _name).initCause(ex);
            ErrorMessage errorMessage = new ErrorMessage(throwable);
            MessagePumpEngine.postMessage(errorMessage.build());
            AppLog.error(throwable);
            _running = false;
        }
    }

    /**
     * Starts the loop only when no thread of this instance is running or starting.
     */
    public void evaluate() throws Throwable {
        if (!_running) {
            this.execute();
        }
    }

}
