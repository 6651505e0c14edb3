/*
 * Holds the parsed fields of one trigger profile: the name, the enabled flag, the Trigger and
 * Reset JSON blocks with their signals' selected device and channel, and the task name. Each field
 * is printed as it is read. Enabled is forced false when either block is missing, so a profile
 * needs both blocks to stay enabled.
 */
package com.lanlarex.tasker.triggers;

import java.util.Json;

public class TriggerProfile {

	public final String Name;
	public final Json TriggerJson;
	/**
	 * These signal fields stay null when their block is absent.
	 */
	public Json TriggerSignalJson;
	public String TriggerSignalDevice;
	public String TriggerSignalChannel;
	public final Json ResetJson;
	public Json ResetSignalJson;
	public String ResetSignalDevice;
	public String ResetSignalChannel;
	public final String TaskName;
	public boolean Enabled;

	TriggerProfile(final Json triggerProfileJson) {
		Name = triggerProfileJson.getString("Name");
		System.out.println("Name: " + Name);
		
		// Read from the top level, whereas TriggerMonitor reads Enabled inside Params.
		Enabled = triggerProfileJson.getBoolean("Enabled");
		System.out.println("Enabled: " + Enabled);
		
		final Json paramsJson = (Json) triggerProfileJson.get("Params");
		
		TriggerJson = (Json) paramsJson.get("Trigger");
		if (null == TriggerJson) {
			Enabled = false;
		} else {
			TriggerSignalJson = (Json) TriggerJson.get("Signal");
			TriggerSignalDevice = TriggerSignalJson.getString("SelectedDevice");
			System.out.println("TriggerSignalDevice: " + TriggerSignalDevice);
			TriggerSignalChannel = TriggerSignalJson.getString("SelectedDeviceChannel");
			System.out.println("TriggerSignalChannel: " + TriggerSignalChannel);
		}
		
		ResetJson = (Json) paramsJson.get("Reset");
		if (null == ResetJson) {
			Enabled = false;
		} else {
			ResetSignalJson = (Json) ResetJson.get("Signal");
			ResetSignalDevice = ResetSignalJson.getString("SelectedDevice");
			System.out.println("ResetSignalDevice: " + ResetSignalDevice);
			ResetSignalChannel = ResetSignalJson.getString("SelectedDeviceChannel");
			System.out.println("ResetSignalChannel: " + ResetSignalChannel);
		}

		TaskName = paramsJson.getString("TaskName");
		System.out.println("TaskName: " + TaskName);
	}

}
