/*
 * Handles calls on the "array" identifier. The only method is getInt, which reads an int from a
 * byte-array argument at a position, optionally swapping byte order. A missing or unrecognised
 * method name throws.
 */
package com.lanlarex.tasker.identifierobjects;

import com.dallelor.janoslib.utils.HexUtils;
import com.dallelor.janoslib.utils.StringUtils;
import com.dallelor.system.ArrayUtils;

public class ArrayObject extends IdentifierObject {
	public ArrayObject(String identifierName) {
		super(identifierName);
	}
	
	@Override
	public Object evaluate() {
		if(null == _methodName) {
			throw new RuntimeException("ArrayObject method name expected");
		}
		
		System.out.println(String.format("ArrayObject.evaluate: %s ( %s )",
										 _methodName,
										 StringUtils.join(_parametersArray, ",")));
		
		if("getInt".equalsIgnoreCase(_methodName)) {
			// Argument 0 is the byte array, argument 1 the position as a string, and optional
			// argument 2 the swap flag. Boolean.valueOf gives true only for "true", ignoring case.
			int pos = Integer.valueOf((String)_parametersArray[1]);
			System.out.println("pos: " + pos);
			
			boolean swapEndian = false;
			if(3 <= _parametersArray.length) {
				swapEndian = Boolean.valueOf((String)_parametersArray[2]);	
			}
			System.out.println("swapEndian: " + swapEndian);
			
			byte[] bytes = (byte[])_parametersArray[0]; 
			System.out.println("bytes: " + bytes);
			System.out.println("bytes: " + HexUtils.bytesToHex(bytes));
			int value = ArrayUtils.getInt(bytes, pos);			
			System.out.println("value: " + value);
			
			if(swapEndian) {
				value = ArrayUtils.swapEndian(value);
				System.out.println("value: " + value);
			}
			
			return value;
		}	
		
		throw new RuntimeException("Array Object unknown method name: " + _methodName);
	}
}
