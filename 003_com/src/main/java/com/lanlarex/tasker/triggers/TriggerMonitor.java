/*
 * Watches one trigger profile and runs the task it names when the trigger fires. updateConfig
 * resolves the trigger and reset signals from the workspace's signal profiles and chooses an
 * analog or a discrete handler, depending on whether the JSON has "Value" or "State". start
 * launches a daemon thread that calls checkMonitor every 200 ms until stop is called. checkMonitor
 * alternates between waiting for the trigger and waiting for the reset.
 */
package com.lanlarex.tasker.triggers;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.WorkspaceConfigurationFile;
import com.lanlarex.tasker.signals.SignalProfile;
import com.lanlarex.tasker.signals.SignalProfilesCollection;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskCollection;
import com.lanlarex.tasker.web.handlers.ErrorMessage;
import com.dallelor.janoslib.io.AppLog;

import java.util.Json;

public class TriggerMonitor implements Runnable, TriggerListener {

	private final WorkspaceConfigurationFile _workspaceConfigurationFile;

	private enum SIGNAL_TYPE {
		DISCRETE, ANALOG
	};

	private String _name;
	private boolean _enabled = false;

	private Trigger _trigger;
	private Json _triggerSignalJson;
	private SignalProfile _triggerSignalProfile;

	private Reset _reset;
	private Json _resetSignalJson;
	private SignalProfile _resetSignalProfile;

	/**
	 * While true, checkMonitor polls the reset instead of the trigger.
	 */
	private boolean _triggered;
	private String _taskName;

	private Thread _thread;
	/**
	 * Cleared after the first pass, so a condition already true at startup never runs the task.
	 */
	private boolean _initial = true;
	private boolean _cancelled = false;

	public TriggerMonitor(final Json triggerProfileJson, final WorkspaceConfigurationFile workspaceConfigurationFile) {
		_workspaceConfigurationFile = workspaceConfigurationFile;
		updateConfig(triggerProfileJson);
	}

	public String getName() {
		return _name;
	}

	public void updateConfig(final Json triggerProfileJson) {
		long start = System.currentTimeMillis();

		_name = triggerProfileJson.getString("Name");
		final Json paramsJson = (Json) triggerProfileJson.get("Params");
		// Without an Enabled key, _enabled is never set true here, so the monitor is never added
		// to TriggerMonitorCollection.
		if (null != paramsJson.get("Enabled")) {
			_enabled = (boolean) paramsJson.get("Enabled");
			System.out.println("_enabled: " + _enabled);
			if (!_enabled)
				return;
		}

		_taskName = paramsJson.getString("TaskName");
		System.out.println("_taskName: " + _taskName);

		final Json triggerJson = (Json) paramsJson.get("Trigger");
		if (null != triggerJson) {
			final SignalProfilesCollection signalProfilesCollection = _workspaceConfigurationFile.getSignalProfilesCollection();
			_triggerSignalJson = (Json) triggerJson.get("Signal");
			final String triggerSignalProfileString = _triggerSignalJson.getString("Name");
			if (signalProfilesCollection.containsSignalProfileName(triggerSignalProfileString)) {
				_triggerSignalProfile = signalProfilesCollection.getByName(triggerSignalProfileString);

				Trigger trigger = null;
				// A Value key selects an analog trigger and a State key selects a discrete one.
				// Only the discrete trigger gets this monitor as a listener, so an analog trigger
				// is seen only through polling.
				if (null != triggerJson.get("Value")) {
					trigger = new AnalogTrigger(_triggerSignalProfile, triggerJson);
				} else if (null != triggerJson.get("State")) {
					trigger = new DiscreteTrigger(_triggerSignalProfile, triggerJson, _taskName);
					trigger.addTriggerListener(this);
				}
				if (null == trigger)
					_enabled = false;
				_trigger = trigger;
				System.out.println("_trigger: " + _trigger);
			} else {
				_enabled = false;
			}

			final Json resetJson = (Json) paramsJson.get("Reset");
			// An explicit Reset block uses its own signal. Without one, the reset is built from
			// the trigger's own JSON and armed with makeReset.
			if (null != resetJson) {
				_resetSignalJson = (Json) resetJson.get("Signal");
				final String resetSignalProfileString = _resetSignalJson.getString("Name");
				if (signalProfilesCollection.containsSignalProfileName(resetSignalProfileString)) {
					_resetSignalProfile = signalProfilesCollection.getByName(resetSignalProfileString);

					Reset reset = null;
					if (null != resetJson.get("Value")) {
						reset = new AnalogReset(_resetSignalProfile, resetJson);
					} else if (null != resetJson.get("State")) {
						reset = new DiscreteReset(_resetSignalProfile, resetJson);
					}
					if (null == reset)
						_enabled = false;
					_reset = reset;
					System.out.println("_reset: " + _reset);
				} else {
					_enabled = false;
				}
			} else if (_trigger instanceof AnalogTrigger) {
				_reset = new AnalogReset(_triggerSignalProfile, triggerJson);
				_reset.makeReset();
			} else if (_trigger instanceof DiscreteTrigger) {
				_reset = new DiscreteReset(_triggerSignalProfile, triggerJson);
				_reset.makeReset();
			}

			if (_enabled) {
				TriggerMonitorCollection.add(this);
			}
		} else {
			_enabled = false;
		}

		long elapsed = System.currentTimeMillis() - start;
		System.out.println("\r\n\r\nLOADING TOOK: " + elapsed + "\r\n\r\n");
	}

	/**
	 * Does nothing when the monitor is disabled or a thread already exists; run clears _thread
	 * when it ends.
	 */
	public void start() {
		if (_enabled && null == _thread) {
			_cancelled = false;
			_thread = new Thread(this);
			_thread.setDaemon(true);
			_thread.setName(this.getClass().getName() + ":" + _name);
			_thread.start();
		}
	}

	/**
	 * Any exception, including one from a null _thread, is printed and swallowed.
	 */
	void stop() {
		try {
			TriggerConfiguration.LOG.info("Stopping " + _name);
			_cancelled = true;
			_thread.interrupt();
			_thread.join();
		} catch (Exception ex) {
			System.out.println("Exception handled: " + ex.getMessage());
		}
	}

	@Override
	public void run() {
		TriggerConfiguration.LOG.info(_name + " started.");
		while (!_cancelled) {
			try {
				checkMonitor();
				Thread.sleep(200);
			} catch (InterruptedException ex) {
				System.out.println(_name + " interrupted");
				break;
			}
		}
		TriggerConfiguration.LOG.info(_name + " done.");
		_thread = null;
	}

	private void checkMonitor() {
		// Checks made from run and from onTrigger are serialized on the monitor; _thread is null
		// once the monitor is stopped.
		synchronized (this) {
			try {
				// Trace: a trigger that is true on pass 1 sets _triggered, but the task is skipped
				// because of _initial. Later passes poll the reset; once it reports true, the next
				// trigger runs the task.
				if (!_triggered) {
					_triggered = _trigger.checkForTrigger();
					if (_triggered && !_initial) {
						AppLog.info(_name + " checkMonitor TRIGGERED!");
						if (_enabled) {
							try {
								// The task is looked up by name on each firing, and an unknown
								// name does nothing.
								final Task task = TaskCollection.GLOBAL.getByTaskName(_taskName);
								if (null != task) {
									task.execute();
								}
							} catch (Throwable t) {
								Throwable t2 = new Exception("error executing task by name: " + _taskName).initCause(t);
								TriggerConfiguration.LOG.error(t2);
								final ErrorMessage error = new ErrorMessage(t2);
								MessagePumpEngine.postMessage(error.build());
							}
						}
					}
				} else {
					// clearReset runs after every reset check, whatever the result.
					_triggered = !_reset.checkForReset();
					if (!_triggered && !_initial) {
						TriggerConfiguration.LOG.info(_name + " RESET!");
					}
					_reset.clearReset();
				}
				_initial = false;
			} catch (Throwable t) {
				TriggerConfiguration.LOG.error(t);
			}
		}
	}

	@Override
	public void onTrigger(TriggerObject triggerObject) {
		TriggerConfiguration.LOG.info(_name + " onTrigger TRIGGERED!");

		// Checks at once instead of waiting for the next poll.
		if (_enabled) {
			checkMonitor();
		}
	}
}
