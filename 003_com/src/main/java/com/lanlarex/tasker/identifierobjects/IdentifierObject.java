/*
 * Base for the objects Identifier builds. getIdentifierObject maps a name to a subclass;
 * Identifier then calls setChannel and setField or setMethod from the parsed text, and each
 * subclass's evaluate reads those protected fields. The static initializer starts
 * ExternalDeviceMap when the class is first initialized, so the first use of any identifier object
 * triggers it.
 */
package com.lanlarex.tasker.identifierobjects;

import com.lanlarex.janoslib.externalmodules.ExternalDeviceMap;
import com.dallelor.janoslib.utils.StringUtils;

public abstract class IdentifierObject {
	/**
	 * The name is lowercased first, so every stored _identifierName is lowercase. Unknown names
	 * return null, which Identifier turns into an exception.
	 */
	public static IdentifierObject getIdentifierObject(String identifierNameString) {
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
		else if("iout".equalsIgnoreCase(identifierNameString)) {
			return new IoutObject(identifierNameString);
		}
		else if("vin".equalsIgnoreCase(identifierNameString)) {
			return new VinObject(identifierNameString);
		}
		else if("vout".equalsIgnoreCase(identifierNameString)) {
			return new VoutObject(identifierNameString);
		}
		else if("registry".equalsIgnoreCase(identifierNameString)
				 || "reg".equalsIgnoreCase(identifierNameString)) {
			return new RegistryObject(identifierNameString);
		}
		else if("string".equalsIgnoreCase(identifierNameString)) {
			return new StringObject(identifierNameString);
		}
		else if("array".equalsIgnoreCase(identifierNameString)) {
			return new ArrayObject(identifierNameString);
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
	
	static {
		ExternalDeviceMap.start();
	}
	
	protected final String _identifierName;
	protected String _methodName;
	protected String _fieldName;
	/**
	 * Identifier passes a String[], so subclasses cast elements to String or other types as their
	 * methods need.
	 */
	protected Object[] _parametersArray;
	/**
	 * -1 means no channel was given; subclasses such as DinDeviceObject reject it.
	 */
	protected int _channel = -1;
	
	
	protected IdentifierObject(String identifierName) {
		_identifierName = identifierName;
	}
	
	public void setChannel(int channel) {
		_channel = channel;
		System.out.println("channel: " + _channel);
	}
	
	/**
	 * Field names are stored lowercase, while method names keep their case; the subclasses shown
	 * compare both with equalsIgnoreCase.
	 */
	public void setField(String fieldName) {
		_fieldName = fieldName.toLowerCase();
		System.out.println("field: " + _fieldName);
	}
	
	/**
	 * Keeps the caller's array reference as it is; the elements are not copied.
	 */
	public void setMethod(String methodName, Object[] parameterStringArray) {
		_methodName = methodName;
		_parametersArray = parameterStringArray;
		System.out.println("method: " + _methodName + "(" + StringUtils.join(parameterStringArray, ",") +")");
	}
	
	public abstract Object evaluate();
	
	@Override
	public String toString() {
		return _identifierName + " : "
				+ _methodName + " : "
				+ _channel + " : "
				+ _fieldName;
	}
}
