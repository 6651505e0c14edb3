/*
 * A type with one method, unload, that callers use to unload an object.
 */
package com.lanlarex.tasker;

public interface Unloadable {
	public void unload();
}
