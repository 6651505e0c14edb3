/*
 * Returns the registry string named by the first parameter, passing an empty string as the default
 * to getRegistryString.
 */
package com.lanlarex.tasker.identifierobjects;

import com.dallelor.system.JANOS;

class RegistryObject extends IdentifierObject {

	public RegistryObject(String identifierName) {
		super(identifierName);
	}

	@Override
	public Object evaluate() {
		// An empty parameter list leaves no key name to look up, so it throws.
		if (0 == _parametersArray.length)
			throw new RuntimeException("ParameterString representing key name expected");
		String registryKeyName = ((String) _parametersArray[0]);

		System.out.println(String.format("RegistryObject.evaluate: ( %s )", registryKeyName));

		String keyValue = JANOS.getRegistryString(registryKeyName, "");
		System.out.println(String.format("%s = %s", registryKeyName, keyValue));
		return keyValue;
	}
}
