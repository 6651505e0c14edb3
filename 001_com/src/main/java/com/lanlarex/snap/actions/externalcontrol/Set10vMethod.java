/*
 * Sets one channel of a ten-volt output module from the action's Channel, Type and Value
 * parameters, then commits the module; a disabled action does nothing.
 */
package com.lanlarex.snap.actions.externalcontrol;

import com.lanlarex.janoslib.externalmodules.TenVoltModule;
import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;

import java.io.IOException;
import java.util.Json;

public class Set10vMethod extends Action
{
	public Set10vMethod(Scope parent, Json json) 
	{
		super(parent, json);
	}
	
	@Override
	public void execute() throws Throwable 
	{
		if (_disabled)
		{
			return;
		}
		
		try 
		{
			int channel = getIntParam("Channel");
			System.out.println("channel Param: " + channel);
			
			// Channels are numbered from 1 and paired two per module, and modules are also indexed
			// from 1: channel 3 gives (3-1)/2+1 = 2, the second module.
			int moduleIndex = (channel - 1) / 2 + 1;
			TenVoltModule tenVoltModule = TenVoltModule.getModuleAtIndex(moduleIndex);
			if (null == tenVoltModule)
			{
				throw new RuntimeException("Error getting 10v module at index " + moduleIndex);
			}
			
			String typeString = getStringParam("Type");
			System.out.println("type Param: " + typeString);
			
			double value = getDoubleParam("Value");
			System.out.println("value Param: " + value);
			
			// Type picks the setter, ignoring case; any other text, null included, writes the raw
			// value. Value is truncated to int, so 42.9 becomes 42, and (channel-1)%2 picks output
			// 0 or 1 of the module.
			if ("percentage".equalsIgnoreCase(typeString))
			{
				tenVoltModule.setPercentageOutput((channel -1) % 2, (int) value);
			}
			else if ("scaled".equalsIgnoreCase(typeString))
			{
				tenVoltModule.setScaledOutput((channel -1) % 2, (int) value);
			}
			else
			{
				tenVoltModule.setOutput((channel -1) % 2, (int) value);
			}
			
			tenVoltModule.commit();
		}
		catch (IOException ex) 
		{        
			// Only IOException is wrapped here; the RuntimeException thrown for a missing module
			// passes through as it is.
			throw new IOException("Error setting 10v output channel").initCause(ex);
		}
	}
}
