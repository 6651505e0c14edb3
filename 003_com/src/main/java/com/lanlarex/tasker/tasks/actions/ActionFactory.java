/*
 * Builds the Action for one action JSON object of a task: "Type" picks the category factory and
 * each category factory then picks the class by "Method". The relay output actions have no
 * category factory of their own and are picked here.
 */
package com.lanlarex.tasker.tasks.actions;

import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.actions.analog.AnalogControlFactory;
import com.lanlarex.tasker.tasks.actions.controlpanel.ControlPanelFactory;
import com.lanlarex.tasker.tasks.actions.controlstructures.ControlStructureFactory;
import com.lanlarex.tasker.tasks.actions.digitalinputs.DigitalInputFactory;
import com.lanlarex.tasker.tasks.actions.dimmercontrol.DimmerControlFactory;
import com.lanlarex.tasker.tasks.actions.logger.LoggerFactory;
import com.lanlarex.tasker.tasks.actions.network.NetworkFactory;
import com.lanlarex.tasker.tasks.actions.other.OtherFactory;
import com.lanlarex.tasker.tasks.actions.relayoutputs.CloseRelayMethod;
import com.lanlarex.tasker.tasks.actions.relayoutputs.OpenRelayMethod;
import com.lanlarex.tasker.tasks.actions.relayoutputs.PulseRelayMethod;
import com.lanlarex.tasker.tasks.actions.relayoutputs.SetStateMethod;
import com.lanlarex.tasker.tasks.actions.timing.TimingFactory;

import java.util.Json;

/**
 * Holds only static methods, so it never needs an instance.
 */
public class ActionFactory {

	/**
	 * The "Type" string is matched exactly, with letter case counting. If getString gives null,
	 * the switch on it throws NullPointerException rather than reaching default. Every known type
	 * passes the same task and JSON object on unchanged to the factory for its category.
	 */
	public static Action getActionClass(Task parentTask, Json json) throws Throwable {
		String typeString = json.getString("Type");
		switch (typeString) {
			case "ControlStructure":
				return ControlStructureFactory.getActionMethod(parentTask, json);
			case "RelayOutputs":
				return getRelayOutputMethod(parentTask, json);
			case "DigitalInputs":
				return DigitalInputFactory.getActionMethod(parentTask, json);
			case "AnalogControl":
				return AnalogControlFactory.getActionMethod(parentTask, json);
			case "DimmerControl":
				return DimmerControlFactory.getActionMethod(parentTask, json);
			case "ControlPanel":
				return ControlPanelFactory.getActionMethod(parentTask, json);
			case "Timing":
				return TimingFactory.getActionMethod(parentTask, json);
			case "Network":
				return NetworkFactory.getActionMethod(parentTask, json);
			case "Logger":
				return LoggerFactory.getActionMethod(parentTask, json);
			case "Other":
				// Unlike the other categories, "Other" goes through getOtherMethod.
				return OtherFactory.getOtherMethod(parentTask, json);
			default:
				// The whole JSON object is put in the message so the bad action can be found in
				// its task.
				throw new Exception(String.format("Unknown Type: %s in %s", typeString, json.toString()));
		}
	}

	/**
	 * Chooses by "Method" in the same way, exact and case-sensitive. Each relay action class gets
	 * the task and JSON object and reads its own parameters from them.
	 */
	private static Action getRelayOutputMethod(Task parentTask, Json json) throws Exception {
		String methodString = json.getString("Method");
		switch (methodString) {
			case "SetState":
				return new SetStateMethod(parentTask, json);
			case "CloseRelay":
				return new CloseRelayMethod(parentTask, json);
			case "OpenRelay":
				return new OpenRelayMethod(parentTask, json);
			case "PulseRelay":
				return new PulseRelayMethod(parentTask, json);
			default:
				// An unknown or misspelled method stops the action from being built, and the
				// message includes its JSON object.
				throw new Exception(String.format("Unknown Relay Output method: %s in %s", methodString, json.toString()));
		}
	}
}
