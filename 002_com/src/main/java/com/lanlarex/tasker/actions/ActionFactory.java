/*
 * Turns one action JSON object into an Action by reading its Type and handing the whole object to
 * the factory for that category, which then reads Method and Params.
 */
package com.lanlarex.tasker.actions;

import com.lanlarex.tasker.actions.assignment.AssignmentFactory;
import com.lanlarex.tasker.actions.controlstructures.ControlStructureFactory;
import com.lanlarex.tasker.actions.externalcontrol.ExternalControlFactory;
import com.lanlarex.tasker.actions.filesystem.FileSystemFactory;
import com.lanlarex.tasker.actions.logical.LogicalFactory;
import com.lanlarex.tasker.actions.network.NetworkFactory;
import com.lanlarex.tasker.actions.other.OtherFactory;
import com.lanlarex.tasker.actions.relaycontrol.RelayControlFactory;
import com.lanlarex.tasker.actions.timing.TimingFactory;
import com.lanlarex.tasker.triggers.TriggerFactory;
import com.dallelor.janoslib.utils.JsonUtils;

import java.util.Json;

public class ActionFactory
{
	public static Action getActionClass(Scope parent, Json json) throws Exception
	{
		// Empty objects and objects with Disabled set to true produce null instead of an action,
		// so callers filling arrays get null slots for them.
		if (json.isEmpty())
		{
			return null;
		}
		boolean disabled = JsonUtils.getBoolean(json.get("Disabled"), false);
		if (disabled)
		{
			return null;
		}
		// Type picks only the category. The category factory receives the full JSON, not Params,
		// and chooses the concrete class.
		String typeString = json.getString("Type");
		switch (typeString)
		{
			case "Assignment":
				return AssignmentFactory.getAssignmentMethod(parent, json);
			case "Control":
				return ControlStructureFactory.getControlStructureMethod(parent, json);
			case "Logical":
				return LogicalFactory.getLogicalMethod(parent, json);
			case "RelayControl":
				return RelayControlFactory.getRelayControlMethod(parent, json);
			case "ExternalControl":
				return ExternalControlFactory.getMethod(parent, json);
			case "Timing":
				return TimingFactory.getTimingMethod(parent, json);
			case "Trigger":
				return TriggerFactory.getTriggerMethod(parent, json);
			case "Network":
				return NetworkFactory.getActionMethod(parent, json);
			case "FileSystem":
				return FileSystemFactory.getActionMethod(parent, json);
			case "Other":
				return OtherFactory.getOtherMethod(parent, json);

			default:
				// Unknown types fail with the type and the full JSON text in the message. Callers
				// such as Action.getActions print the error and leave the slot null.
				throw new Exception(String.format("Unknown Type: %s in %s", typeString, json.toString()));
		}
	}
}
