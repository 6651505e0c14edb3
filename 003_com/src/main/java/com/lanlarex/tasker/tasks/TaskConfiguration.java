/*
 * Binds one workspace file to its tasks and to the shared task log. loadConfiguration first drops
 * the workspace's existing tasks by matching their parent workspace name. It then builds, loads
 * and stores a Task for each JSON entry in array order, so a reload replaces the old tasks rather
 * than adding to them.
 */
package com.lanlarex.tasker.tasks;

import com.lanlarex.tasker.WorkspaceConfigurationFile;
import com.dallelor.janoslib.logger.FileLog;
import com.dallelor.janoslib.logger.LogOptions;
import com.dallelor.janoslib.logger.LogTypes;
import com.dallelor.janoslib.logger.Logger;
import com.dallelor.janoslib.system.Application;

import java.util.Json;

public class TaskConfiguration {

	/**
	 * One static logger is shared by every workspace and by Task.
	 */
	public final static Logger LOG = FileLog.getLog(new LogOptions(Application.getAppName() + "_tasks.log").setLogType(
			LogTypes.HalfBak));

	private final WorkspaceConfigurationFile _workspaceConfigurationFile;
	private final TaskCollection _taskCollection = new TaskCollection();

	public TaskConfiguration(WorkspaceConfigurationFile workspaceConfigurationFile) {
		_workspaceConfigurationFile = workspaceConfigurationFile;
	}

	public WorkspaceConfigurationFile getWorkspaceConfigurationFile() {
		return _workspaceConfigurationFile;
	}

	public TaskCollection getTaskCollection() {
		return _taskCollection;
	}

	public void loadConfiguration(Json[] taskListJsonArray) {
		_taskCollection.removeTasksForWorkspace(_workspaceConfigurationFile.getName());
		for (Json taskJson : taskListJsonArray) {
			Task task = new Task(this, _workspaceConfigurationFile.getName());

			task.load(taskJson);
			_taskCollection.put(task);
		}
	}
}
