/*
 * Reads a device's Name and GUID from a JSON entry, and logs both the entry and the values read to
 * a device log.
 */
package com.lanlarex.tasker.devices;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.web.handlers.ErrorMessage;
import com.dallelor.janoslib.logger.FileLog;
import com.dallelor.janoslib.logger.LogOptions;
import com.dallelor.janoslib.logger.LogTypes;
import com.dallelor.janoslib.logger.Logger;
import com.dallelor.janoslib.system.Application;

import java.util.Json;

public class Device {
	
	public static final Logger LOG = FileLog.getLog(new LogOptions(Application.getAppName() + "_devices.log").setLogType(
			LogTypes.HalfBak));
	public String 	Name;
	public String 	GUID;
	
	public Device(Json json) {
		try {
			LOG.info("loading Device from " + json);

	        // Device attributes
			Name = json.getString("Name");
	        GUID = json.getString("GUID");
	        
	        LOG.info(String.format("loading device: %s %s", Name, GUID));
		} catch (Throwable ex) {
        	// The failure is not thrown, so the object is still created with whatever fields were
        	// read. Name is still null here if reading it was what failed, which gives the message
        	// "unable to load null".
        	Throwable throwable = new Exception("unable to load " + Name).initCause(ex);
        	LOG.error(throwable);
        	// post error message to the web UI
        	ErrorMessage message = new ErrorMessage(throwable);
            MessagePumpEngine.postMessage(message.build());
        }
	}
}
