/*
 * Maps an identifier name, ignoring case, to a new IdentifierObject subclass for din, rout, temp,
 * env, iin, registry or reg, string, date, time and math. The field, method and argument
 * parameters are not read. It recognises fewer names than IdentifierObject.getIdentifierObject (no
 * iout, vin, vout or array), and any other name gives null.
 */
package com.lanlarex.tasker.identifierobjects;

import java.util.ArrayList;

public class IdentifierFactory {
	//returns null when the name is not a known identifier object
	public static Object evaluate(String identifierNameString, String fieldOrMethod, ArrayList<String> arguments) {
		identifierNameString = identifierNameString.toLowerCase();
		
		if("din".equalsIgnoreCase(identifierNameString)) {
			return new DinDeviceObject(identifierNameString);
		}
		else if("rout".equalsIgnoreCase(identifierNameString)) {
			return new RoutDeviceObject(identifierNameString);
		}
		else if("temp".equalsIgnoreCase(identifierNameString)) {
			return new TempProbeObject(identifierNameString);
		}
		else if("env".equalsIgnoreCase(identifierNameString)) {
			return new EnvironSensorObject(identifierNameString);
		}
		else if("iin".equalsIgnoreCase(identifierNameString)) {
			return new IinObject(identifierNameString);
		}
		else if("registry".equalsIgnoreCase(identifierNameString)
				 || "reg".equalsIgnoreCase(identifierNameString)) {
			return new RegistryObject(identifierNameString);
		}
		else if("string".equalsIgnoreCase(identifierNameString)) {
			return new StringObject(identifierNameString);
		}
		else if("date".equalsIgnoreCase(identifierNameString)) {
			return new DateObject(identifierNameString);
		}
		else if("time".equalsIgnoreCase(identifierNameString)) {
			return new TimeObject(identifierNameString);
		}
		else if("math".equalsIgnoreCase(identifierNameString)) {
			return new MathObject(identifierNameString);
		}
		
		return null;
	}
}
