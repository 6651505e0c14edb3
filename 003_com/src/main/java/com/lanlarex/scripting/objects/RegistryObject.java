package com.lanlarex.scripting.objects;

/**
 * reg("key") or registry.get("key"): a registry value as text.
 */
public class RegistryObject extends BuiltinObject {
	public RegistryObject() {
		super("registry");
	}
}
