/*
 * Keeps the process-wide registry of triggers and drives them. addTrigger sorts each enabled
 * trigger by kind. Time and monitor triggers go into GUID-keyed tables that one daemon thread
 * evaluates about once a second. Interval triggers are evaluated once on the spot. Internal I/O
 * triggers are attached as listeners to the digital input or relay output log monitor.
 * removeTrigger undoes only the I/O listener step, and the shared singleton owns both monitors and
 * the polling thread that the first addTrigger call starts.
 */
package com.lanlarex.tasker.triggers;

import com.lanlarex.janoslib.iolog.DigitalInputsIoLogMonitor;
import com.lanlarex.janoslib.iolog.DigitalOutputsIoLogMonitor;
import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.taskerjson.messagehandlers.ErrorMessage;
import com.dallelor.janoslib.io.AppLog;

import java.util.Enumeration;
import java.util.Hashtable;

public class TriggerCollection implements Runnable
{
	/**
	 * Created when the class loads, so both I/O log monitors are started before any trigger is
	 * added; the static methods reach the monitors and the thread through this instance.
	 */
	private static final TriggerCollection TRIGGER_COLLECTION = new TriggerCollection();
	/**
	 * Tables are keyed by trigger GUID, so a trigger with a GUID already present replaces the
	 * earlier entry; Hashtable locks each call, letting the adding thread and the polling thread
	 * share them.
	 */
	private static final Hashtable<String, Trigger> EventTriggerCollectionByGuid = new Hashtable<String, Trigger>();
	private static final Hashtable<String, Trigger> TimeTriggerCollectionByGuid = new Hashtable<String, Trigger>();
	private static final Hashtable<String, InternalIoMonitorTrigger> IoTriggerCollectionByGuid = new Hashtable<String, InternalIoMonitorTrigger>();
	private final DigitalInputsIoLogMonitor _inputMonitor;
	private final DigitalOutputsIoLogMonitor _outputMonitor;
	/**
	 * Stays null until start() first runs; after that it keeps a second polling thread from being
	 * created.
	 */
	private Thread _thread = null;

	public TriggerCollection()
	{
		AppLog.info("start io log monitor");

		_inputMonitor = new DigitalInputsIoLogMonitor();
		_inputMonitor.start();

		_outputMonitor = new DigitalOutputsIoLogMonitor();
		_outputMonitor.start();
	}

	public static void addTrigger(Trigger trigger)
	{
		// Disabled triggers are neither stored nor attached, yet start() below still runs for
		// them.
		if (!trigger.isDisabled())
		{
			System.out.println("add trigger: " + trigger.getName());

			if (trigger instanceof TimeTrigger)
			{
				TimeTriggerCollectionByGuid.put(trigger.getGuid(), trigger);
			} else if (trigger instanceof IntervalTrigger)
			{
				try
				{
					// Interval triggers are evaluated once here and kept in no table; a failure is
					// wrapped with the trigger name, posted as an error message, logged, and does
					// not stop the add.
					trigger.evaluate();
				} catch (Throwable ex)
				{
					Throwable throwable = new Exception("error evaluating interval trigger " + trigger.getName()).initCause(ex);
					ErrorMessage errorMessage = new ErrorMessage(throwable);
					MessagePumpEngine.postMessage(errorMessage.build());
					AppLog.error(throwable);
				}
			} else if (trigger instanceof MonitorTrigger)
			{
				EventTriggerCollectionByGuid.put(trigger.getGuid(), trigger);
			} else if (trigger instanceof InternalIoMonitorTrigger)
			{
				InternalIoMonitorTrigger internalIoMonitorTrigger = (InternalIoMonitorTrigger) trigger;
				// A reloaded stack file brings a new trigger with the same GUID; the one it replaces
				// stops listening.
				InternalIoMonitorTrigger replaced = null == trigger.getGuid() ? null : IoTriggerCollectionByGuid.put(trigger.getGuid(), internalIoMonitorTrigger);
				// A null GUID skips the table because Hashtable rejects null keys, so such a
				// trigger never replaces another; a replaced trigger is detached from its monitor
				// through removeTrigger.
				if (null != replaced)
				{
					removeTrigger(replaced);
				}
				// Only the types DIN and ROUT are attached to a monitor; any other type is still
				// stored by GUID but receives no events.
				switch (internalIoMonitorTrigger.getType())
				{
				case "DIN":
					TRIGGER_COLLECTION._inputMonitor.addIoLogEventListener(internalIoMonitorTrigger);
					break;
				case "ROUT":
					TRIGGER_COLLECTION._outputMonitor.addIoLogEventListener(internalIoMonitorTrigger);
					break;
				}
			}
		}

		// Runs on every add, including disabled triggers, and only the first call creates the
		// thread.
		TRIGGER_COLLECTION.start();
	}

	/**
	 * Reverses addTrigger only for enabled internal I/O triggers by detaching them from their
	 * monitor; other kinds and the GUID tables are left as they are.
	 */
	public static void removeTrigger(Trigger trigger)
	{
		if (!trigger.isDisabled())
		{
			System.out.println("remove trigger: " + trigger.getName());

			if (trigger instanceof TimeTrigger)
			{

			} else if (trigger instanceof IntervalTrigger)
			{

			} else if (trigger instanceof MonitorTrigger)
			{

			} else if (trigger instanceof InternalIoMonitorTrigger)
			{
				InternalIoMonitorTrigger internalIoMonitorTrigger = (InternalIoMonitorTrigger) trigger;
				switch (internalIoMonitorTrigger.getType())
				{
				case "DIN":
					TRIGGER_COLLECTION._inputMonitor.removeIoLogEventListener(internalIoMonitorTrigger);
					break;
				case "ROUT":
					TRIGGER_COLLECTION._outputMonitor.removeIoLogEventListener(internalIoMonitorTrigger);
					break;
				}
			}
		}
	}

	private void start()
	{
		// Locking the singleton makes the null check and thread creation one step, so concurrent
		// addTrigger calls start a single thread.
		synchronized (this)
		{
			if (null == _thread)
			{
				_thread = new Thread(this);
				_thread.setName(this.getClass().getName());
				// A daemon thread, so this endless loop does not by itself keep the JVM running.
				_thread.setDaemon(true);
				_thread.start();
			}
		}
	}

	@Override
	public void run()
	{
		System.out.println("run " + Thread.currentThread().getName());
		// Each pass evaluates time triggers, then event triggers, then pauses about one second; an
		// interrupt only cuts the pause short.
		while (true)
		{
			processTimeTriggerCollection();
			processEventTriggerCollection();

			try
			{
				Thread.sleep(1000);
			} catch (InterruptedException ex)
			{

			}
		}
	}


	private void processTimeTriggerCollection()
	{
		Enumeration<Trigger> e = TimeTriggerCollectionByGuid.elements();
		while (e.hasMoreElements())
		{
			Trigger trigger = e.nextElement();
			try
			{
				// A failure is logged with the trigger name and the loop moves on, so one failing
				// trigger does not stop the rest.
				trigger.evaluate();
			} catch (Throwable ex)
			{
				AppLog.error("error evaluating " + trigger.getName(), ex);
			}
		}
	}

	private void processEventTriggerCollection()
	{
		Enumeration<Trigger> e = EventTriggerCollectionByGuid.elements();
		while (e.hasMoreElements())
		{
			Trigger trigger = e.nextElement();
			try
			{
				// Same per-trigger error handling as the time pass, applied to monitor triggers.
				trigger.evaluate();
			} catch (Throwable ex)
			{
				AppLog.error("error evaluating " + trigger.getName(), ex);
			}
		}
	}
}
