/*
 * Parses one signal definition from JSON into public fields: name, device type, channel, input or
 * output direction, and field name. Parse errors are logged rather than thrown, so fields after
 * the failing step keep their defaults.
 */
package com.lanlarex.tasker.signals;

import com.dallelor.janoslib.io.AppLog;

import java.util.Json;

public class SignalProfile
	{
	public enum IO_TYPE
		{
		Input, Output
		}

	public String Name;
	public String DeviceType;
	/**
	 * Stays Input unless the channel label starts with "out", in any letter case.
	 */
	public IO_TYPE IoType = IO_TYPE.Input;
	public int Channel;
	public String FieldName;

	public SignalProfile(Json signalProfileJson)
		{
		try
			{
			Name = signalProfileJson.getString("Name");
			System.out.println("Name: " + Name);

			DeviceType = signalProfileJson.getString("SelectedDevice");
			System.out.println("DeviceType: " + DeviceType);

			if (!signalProfileJson.containsKey("SelectedDeviceChannel") || "".equals(signalProfileJson.getString("SelectedDeviceChannel")))
				{
				throw new Exception("Missing SelectedDeviceChannel");
				}
			// either a plain number or a label such as "Out 2"
			String deviceChannelString = signalProfileJson.getString("SelectedDeviceChannel");
			// "12" gives channel 12 as Input, "Out 2" gives channel 2 as Output and "In 3" gives
			// channel 3 as Input; a label with no space passes the whole string to parseInt, which
			// throws and is logged.
			if (Character.isDigit(deviceChannelString.charAt(0)))
				{
				Channel = Integer.parseInt(deviceChannelString);
				}
			else
				{
				if (deviceChannelString.toLowerCase().startsWith("out"))
					{
					IoType = IO_TYPE.Output;
					}
				Channel = Integer.parseInt(deviceChannelString.substring(deviceChannelString.indexOf(" ") + 1));
				}
			System.out.println("Channel: " + Channel);

			FieldName = signalProfileJson.getString("SelectedDeviceVariable");
			System.out.println("FieldName: " + FieldName);
			}
		catch (Exception ex)
			{
			AppLog.error("error processing signal profile for " + Name + ": " + signalProfileJson, ex);
			}
		}
	}
