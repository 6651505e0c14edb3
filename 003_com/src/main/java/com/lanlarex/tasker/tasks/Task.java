/*
 * Represents one configured task: load reads its name, enabled flag and root action from JSON, and
 * execute runs that action on the calling thread. Load failures are logged and posted as error
 * messages rather than thrown. They leave the base action null, which execute later reports as an
 * error. Each run gets a fresh TaskRuntime, registered in RunningTaskCollection for its duration,
 * so killTask can cancel it.
 */
package com.lanlarex.tasker.tasks;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.tasks.actions.Action;
import com.lanlarex.tasker.tasks.actions.ActionFactory;
import com.lanlarex.tasker.web.handlers.ErrorMessage;

import java.util.ArrayList;
import java.util.Json;

public class Task {

	public String Name;
	public String FullName;
	private final TaskConfiguration _taskConfiguration;
	private final String _parentWorkspaceName;

	private boolean _enabled;
	private Action _baseAction;
	private final ArrayList<Json> _deviceActions = new ArrayList<Json>();

	public Task(TaskConfiguration taskConfiguration, String parentWorkspaceName) {
		_taskConfiguration = taskConfiguration;
		_parentWorkspaceName = parentWorkspaceName;
	}

	public TaskConfiguration getTaskConfiguration() {
		return _taskConfiguration;
	}

	public void load(Json taskJson) {
		try {
			Name = taskJson.getString("Name");
			// FullName prefixes the workspace file name, so workspace "plant" and task "Pump" give
			// "plant::Pump".
			FullName = String.format("%s::%s", _taskConfiguration.getWorkspaceConfigurationFile().getName(), Name);
			TaskConfiguration.LOG.info(String.format("loading task \"%s\"", FullName));
			_enabled = taskJson.getBoolean("Enabled");

			if (!_enabled) {
				TaskConfiguration.LOG.info(FullName + " is not enabled");
			}

			Json baseActionJson = (Json)taskJson.get("Action");
			_baseAction = ActionFactory.getActionClass(this, baseActionJson);
			System.out.println(String.format("BaseAction: %s", _baseAction.toString()));
		} catch (Throwable ex) {
			Throwable throwable = new Exception("unable to load " + Name).initCause(ex);
			TaskConfiguration.LOG.error(throwable);
			ErrorMessage message = new ErrorMessage(throwable);
			MessagePumpEngine.postMessage(message.build());
		}
	}

	/**
	 * Records a device action (e.g. a TCP send) that the task's actions will perform.
	 */
	public void addDeviceActionJson(Json deviceActionJson) {
		_deviceActions.add(deviceActionJson);
	}

	public String getParentWorkspaceName() {
		return _parentWorkspaceName;
	}

	public void execute() throws Throwable {
		long startTime = System.currentTimeMillis();

		// A disabled task returns at once, without registering or logging anything.
		if (_enabled) {
			TaskRuntime taskRuntime = new TaskRuntime(this);
			RunningTaskCollection.registerTask(taskRuntime);
			try {
				if (null == _baseAction) {
					throw new RuntimeException(String.format("Base action is null for %s", FullName));
				} else {
					TaskConfiguration.LOG.info(String.format("execute %s", FullName));
					_baseAction.execute(taskRuntime);

					long elapsed = System.currentTimeMillis() - startTime;
					// Elapsed milliseconds are divided by 1000.0, so 2500 ms logs as "2.50
					// seconds".
					TaskConfiguration.LOG.info(String.format("%s has executed in %.2f seconds", FullName, elapsed / 1000.));
				}
			} catch (Throwable ex) {
				// errors raised by a cancelled task are swallowed
				if (!taskRuntime.Cancelled) {
					throw new Exception(String.format("error executing task \"%s\" in workspace \"%s\"", Name,
					                                  _taskConfiguration.getWorkspaceConfigurationFile().getName()))
							.initCause(ex);
				}
			} finally {
				// Unregistering in finally keeps the running list free of finished runs, whether
				// the action succeeded, failed or was cancelled.
				RunningTaskCollection.unregisterTask(taskRuntime);
			}
		}
	}
}
