/*
 * Sets one channel of a 4-20 mA output module from the Channel, Type and Value parameters, then
 * commits the module; a disabled action returns at once.
 */
package com.lanlarex.snap.actions.externalcontrol;

import com.lanlarex.janoslib.externalmodules.FourTwentyModule;
import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;

import java.io.IOException;
import java.util.Json;

public class Set420maMethod extends Action
{
	public Set420maMethod(Scope parent, Json json) 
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
			
			// Two channels share each module, counted from 1: channel 4 gives module (4-1)/2+1 = 2
			// and output (4-1)%2 = 1 on it.
			int moduleIndex = (channel - 1) / 2 + 1;
			FourTwentyModule fourTwentyModule = FourTwentyModule.getModuleAtIndex(moduleIndex);
			if (null == fourTwentyModule)
			{
				throw new RuntimeException("Error getting 10v module at index " + moduleIndex);
			}
			
			String typeString = getStringParam("Type");
			System.out.println("type Param: " + typeString);
			
			double value = getDoubleParam("Value");
			System.out.println("value Param: " + value);
			
			// Case-insensitive match on Type selects percentage or scaled output; anything else,
			// including null, sets the raw value. The double is cast to int, dropping any
			// fraction.
			if ("percentage".equalsIgnoreCase(typeString))
			{
				fourTwentyModule.setPercentageOutput((channel -1) % 2, (int)value);
			}
			else if ("scaled".equalsIgnoreCase(typeString))
			{
				fourTwentyModule.setScaledOutput((channel -1) % 2, (int)value);
			}
			else
			{
				fourTwentyModule.setOutput((channel -1) % 2, (int)value);
			}
			
			fourTwentyModule.commit();
		}
		catch (IOException ex) 
		{        
			// Only I/O failures are wrapped with a cause; the lookup failure above is a
			// RuntimeException and is not caught.
			throw new IOException("Error setting 10v output channel").initCause(ex);
		}
	}
}
