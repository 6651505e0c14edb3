/*
 * Keeps the running triggers and drives them. addTrigger picks what to do by the trigger's runtime
 * type. Time and monitor triggers go into maps keyed by GUID, and one daemon thread evaluates them
 * once a second. Interval triggers are evaluated once when added and are not kept. Internal IO
 * triggers are attached as listeners to the digital input or relay output log monitor. All state
 * is static and shared by callers on any thread, with a single instance owning the monitors and
 * the worker thread.
 */
package com.lanlarex.snap.triggers;

import com.lanlarex.janoslib.iolog.DigitalInputsIoLogMonitor;
import com.lanlarex.janoslib.iolog.DigitalOutputsIoLogMonitor;
import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.taskerjson.messagehandlers.ErrorMessage;
import com.dallelor.janoslib.io.AppLog;

import java.util.Enumeration;
import java.util.Hashtable;

public class TriggerCollection implements Runnable {

	/**
	 * Built when the class is initialised, so the first call to addTrigger or removeTrigger also
	 * constructs and starts both IO log monitors.
	 */
	private static final TriggerCollection TRIGGER_COLLECTION = new TriggerCollection();
	private static final Hashtable<String, Trigger> EventTriggerCollectionByGuid = new Hashtable<String, Trigger>();
	private static final Hashtable<String, Trigger> TimeTriggerCollectionByGuid = new Hashtable<String, Trigger>();
	/**
	 * Read only to find a trigger being replaced by one with the same GUID; removeTrigger does not
	 * delete from it.
	 */
	private static final Hashtable<String, InternalIoMonitorTrigger> IoTriggerCollectionByGuid = new Hashtable<String, InternalIoMonitorTrigger>();

	private final DigitalInputsIoLogMonitor _inputMonitor;
	private final DigitalOutputsIoLogMonitor _outputMonitor;
	private Thread _thread = null;

	// constructor
	public TriggerCollection() {
		AppLog.info("start io log monitor");
		_inputMonitor = new DigitalInputsIoLogMonitor();
		_inputMonitor.start();

		_outputMonitor = new DigitalOutputsIoLogMonitor();
		_outputMonitor.start();
	}

	// add a trigger
	public static void addTrigger(final Trigger trigger) {
		// A disabled trigger is neither registered nor checked for a GUID, but the worker thread
		// is still started below.
		if (!trigger.isDisabled()) {
			System.out.println("add trigger: " + trigger.getName() + ":" + trigger.getGuid());
			if (null == trigger.getGuid()) {
				throw new RuntimeException("GUID is NULL");
			} else if (trigger instanceof TimeTrigger) {
				TimeTriggerCollectionByGuid.put(trigger.getGuid(), trigger);
			} else if (trigger instanceof IntervalTrigger) {
				try {
					// Called once here; failures are posted to the message pump and logged, and
					// registration still completes.
					trigger.evaluate();
				} catch (Throwable ex) {
					Throwable throwable = new Exception("error evaluating interval trigger " + trigger.getName()).initCause(ex);
					ErrorMessage errorMessage = new ErrorMessage(throwable);
					MessagePumpEngine.postMessage(errorMessage.build());
					AppLog.error(throwable);
				}
			} else if (trigger instanceof MonitorTrigger) {
				EventTriggerCollectionByGuid.put(trigger.getGuid(), trigger);
			} else if (trigger instanceof InternalIoMonitorTrigger) {
				final InternalIoMonitorTrigger internalIoMonitorTrigger = (InternalIoMonitorTrigger)trigger;
				// a reloaded snap file brings a new trigger with the same GUID; the one it replaces stops listening
				final InternalIoMonitorTrigger replaced = IoTriggerCollectionByGuid.put(trigger.getGuid(), internalIoMonitorTrigger);
				// The new entry is stored before the old one is removed. removeTrigger only
				// detaches the old listener and leaves this map alone, so the replacement stays
				// registered.
				if (null != replaced) removeTrigger(replaced);
				// Any type other than DIN or ROUT is stored in the map but attached to neither
				// monitor.
				switch (internalIoMonitorTrigger.getType()) {
				case "DIN": TRIGGER_COLLECTION._inputMonitor.addIoLogEventListener(internalIoMonitorTrigger); break;
				case "ROUT": TRIGGER_COLLECTION._outputMonitor.addIoLogEventListener(internalIoMonitorTrigger); break;
				}
			}
		}

		// make sure the collection has been started
		TRIGGER_COLLECTION.start();
	}

	// remove a trigger
	public static void removeTrigger(final Trigger trigger) {
		if (!trigger.isDisabled()) {
			System.out.println("remove trigger: " + trigger.getName() + ":" + trigger.getGuid());
			if (trigger instanceof TimeTrigger) {
				TimeTriggerCollectionByGuid.remove(trigger.getGuid());
			} else if (trigger instanceof IntervalTrigger) {
				// interval triggers are not kept in a collection
			} else if (trigger instanceof MonitorTrigger) {
				EventTriggerCollectionByGuid.remove(trigger.getGuid());
			} else if (trigger instanceof InternalIoMonitorTrigger) {
				final InternalIoMonitorTrigger internalIoMonitorTrigger = (InternalIoMonitorTrigger)trigger;
				switch (internalIoMonitorTrigger.getType()) {
				case "DIN": TRIGGER_COLLECTION._inputMonitor.removeIoLogEventListener(internalIoMonitorTrigger); break;
				case "ROUT": TRIGGER_COLLECTION._outputMonitor.removeIoLogEventListener(internalIoMonitorTrigger); break;
				}
			}
		}
	}

	// start the trigger collection evaluation
	private void start() {
		// Locking the singleton stops two concurrent first calls from each starting a worker
		// thread.
		synchronized (this) {
			if (null == _thread) {
				_thread = new Thread(this);
				_thread.setName(this.getClass().getName());
				_thread.setDaemon(true);
				_thread.start();
			}
		}
	}

	// this is run() on a separate thread
	@Override
	public void run() {
		System.out.println("run " + Thread.currentThread().getName());
		// Never exits, and interrupts are ignored. One pass takes about one second plus the time
		// the evaluations take.
		while(true) {
			processTimeTriggerCollection();
			processEventTriggerCollection();
			try { Thread.sleep(1000); } catch (InterruptedException ex) { }
		}
	}

	// process the time trigger collection
	private void processTimeTriggerCollection() {
		Enumeration<Trigger> e = TimeTriggerCollectionByGuid.elements();
		while (e.hasMoreElements()) {
			final Trigger trigger = e.nextElement();
			// Catching Throwable keeps one failing trigger from ending the loop or skipping the
			// triggers after it.
			try {
				trigger.evaluate();
			} catch (Throwable ex) {
				AppLog.error("error evaluating " + trigger.getName(), ex);
			}
		}
	}

	// process the event trigger collection
	private void processEventTriggerCollection() {
		Enumeration<Trigger> e = EventTriggerCollectionByGuid.elements();
		while (e.hasMoreElements()) {
			final Trigger trigger = e.nextElement();
			try {
				trigger.evaluate();
			} catch (Throwable ex) {
				AppLog.error("error evaluating " + trigger.getName(), ex);
			}
		}
	}

}
