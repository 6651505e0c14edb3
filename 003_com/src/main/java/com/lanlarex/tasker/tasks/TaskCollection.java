/*
 * Keeps tasks keyed by lowercased name, with one collection per workspace plus a shared static
 * GLOBAL that mirrors every task put into any of them. Mutators called on GLOBAL itself return
 * without effect, so GLOBAL changes only through put and removal on a workspace collection.
 * Lookups ignore case because both the keys and the queries are lowercased.
 */
package com.lanlarex.tasker.tasks;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TaskCollection {

	public static final TaskCollection GLOBAL = new TaskCollection();

	private final Hashtable<String, Task> _collection = new Hashtable<String, Task>();

	@SuppressWarnings("unchecked")
	public Hashtable<String, Task> getTasks() {
		// Hashtable.clone is shallow: callers get a separate table they may iterate or alter, but
		// the Task objects in it are shared.
		return (Hashtable<String, Task>)_collection.clone();
	}

	public Task[] getTasksArray() {
		Hashtable<String, Task> clonedHashtable = getTasks();
		ArrayList<Task> taskArrayList = new ArrayList<Task>();
		Enumeration<Task> taskEnumeration = clonedHashtable.elements();

		while (taskEnumeration.hasMoreElements()) {
			taskArrayList.add(taskEnumeration.nextElement());
		}

		return taskArrayList.toArray(new Task[0]);
	}

	public void clear() {
		if (this == GLOBAL) {
			return;
		}
		synchronized (_collection) {

			Enumeration<String> e = _collection.keys();

			while (e.hasMoreElements()) {
				String taskName = e.nextElement();
				removeTaskByName(taskName);
			}
		}
	}

	private void removeTaskByName(String taskName) {
		if (this == GLOBAL) {
			return;
		}
		_collection.remove(taskName);
		// GLOBAL holds one task per lowercased name, so this drops the entry under that name,
		// whichever workspace put it there last.
		GLOBAL._collection.remove(taskName);
	}

	public void put(Task task) {
		if (this == GLOBAL) {
			return;
		}
		synchronized (_collection) {
			_collection.put(task.Name.toLowerCase(), task);
			GLOBAL._collection.put(task.Name.toLowerCase(), task);
		}
	}

	public boolean containsTaskName(String taskName) {
		synchronized (_collection) {
			taskName = taskName.toLowerCase();
			return _collection.containsKey(taskName);
		}
	}

	public Task getByTaskName(String taskName) {
		synchronized (_collection) {
			taskName = taskName.toLowerCase();

			if (!_collection.containsKey(taskName)) {
				// Unlike containsTaskName, a missing name raises an exception here instead of
				// returning a result.
				throw new RuntimeException(String.format("%s task is not found", taskName));
			}

			return _collection.get(taskName);
		}
	}

	public void removeTasksForWorkspace(String workspaceName) {
		if (this == GLOBAL) {
			return;
		}

		synchronized (_collection) {
			Enumeration<String> e = _collection.keys();
			String taskName;

			while (e.hasMoreElements()) {
				taskName = e.nextElement();
				Task task = _collection.get(taskName);

				if (workspaceName.equals(task.getParentWorkspaceName())) {
					removeTaskByName(taskName);
				}
			}
		}
	}
}
