/*
 * Runs its actions repeatedly on a dedicated daemon thread, spaced by the Seconds parameter.
 * evaluate starts the thread through execute whenever no loop is marked running, and the loop
 * records the trigger in a static table by guid. A new trigger with the same guid interrupts and
 * joins the previous one's thread in its constructor. Any error in the loop, including that
 * interruption, is posted through the message pump and logged, and it ends the loop, so the next
 * evaluate starts a fresh thread.
 */
package com.lanlarex.tasker.triggers;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.ActionFactory;
import com.lanlarex.tasker.actions.Scope;
import com.lanlarex.taskerjson.messagehandlers.ErrorMessage;
import com.dallelor.janoslib.io.AppLog;

import java.util.Hashtable;
import java.util.Json;

public class IntervalTrigger extends Trigger implements Runnable {
    /**
     * Maps each guid to the trigger whose loop started last and is shared by all instances. A new
     * loop overwrites the entry for its guid.
     */
    private final static Hashtable<String, IntervalTrigger> IntervalTriggersByGuid = new Hashtable<String, IntervalTrigger>();

    private boolean _running = false;

    private final Action[] _actions;
    private Thread _thread = null;

    public IntervalTrigger(Scope parent, Json json) {
        super(parent, json);

        if  (IntervalTriggersByGuid.containsKey(_guid)) {
            IntervalTrigger previousTrigger = IntervalTriggersByGuid.get(_guid);
            previousTrigger.stop();
        }

        Json[] actions = (Json[])_json.get("Actions");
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

    @Override
    public void execute() {
        if (!_disabled) {
            _thread = new Thread(this);
            _thread.setName(this.getClass().getName() + ":" + this.getName());
            _thread.setDaemon(true);
            // _running is set before start so a later evaluate does not start a second thread
            // while this one runs.
            _running = true;
            _thread.start();
        }
    }

    private void stop() {
        if (null != _thread) {
            try {
                AppLog.info("stopping " + _name);
                _thread.interrupt();
                _thread.join();
            }
            catch (InterruptedException ex) {
            }
            catch (Exception ex) {
                Throwable throwable = new Exception("error stopping interval: " + _name).initCause(ex);
                ErrorMessage errorMessage = new ErrorMessage(throwable);
                MessagePumpEngine.postMessage(errorMessage.build());
                AppLog.error(throwable);
            }
        }
    }

    @Override
    public void run() {
        try {
            IntervalTriggersByGuid.put(_guid, this);

            double seconds = getDoubleParam("Seconds");

            // Starting from now means the first pass runs after only the 1 ms minimum sleep.
            long nextExecute = System.currentTimeMillis();

            while (true) {
                long sleepDuration = nextExecute - System.currentTimeMillis();

                // always sleep at least 1 ms
                if (1 > sleepDuration) {
                    sleepDuration = 1;
                }
                Thread.sleep(sleepDuration);

                // The next deadline steps from the previous deadline rather than from when the
                // actions finish, so action run time does not add drift; 2.5 seconds adds 2500 ms.
                // When actions overrun, the sleep drops to 1 ms until the schedule catches up.
                nextExecute += (int)(seconds * 1000);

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
            Throwable throwable = new Exception("error executing interval" + _name).initCause(ex);
            ErrorMessage errorMessage = new ErrorMessage(throwable);
            MessagePumpEngine.postMessage(errorMessage.build());
            AppLog.error(throwable);

            _running = false;
        }
    }

    @Override
    public void evaluate() throws Throwable {
        if (!_running) {
            execute();
        }
    }
}
