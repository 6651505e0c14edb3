/*
 * Takes a snapshot of the task names in the global collection when built and sends them under
 * "Names" as a String array in collection order. An empty collection gives an empty array.
 */
package com.lanlarex.tasker.web.messages;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskCollection;

import java.util.ArrayList;

public class TasksListResponseMessage extends TaskerApplicationMessage
{
	public TasksListResponseMessage()
	{
		super("tasks.list");
		Task[] taskArray = TaskCollection.GLOBAL.getTasksArray();
		ArrayList<String> namesArrayList = new ArrayList<String>();
		for (Task task : taskArray)
			namesArrayList.add(task.Name);
		String[] taskNames = namesArrayList.toArray(new String[0]);
		super.put("Names", taskNames);
	}
}
