/*
 * Callback contract for reporting a modified file through a FileModifiedEvent.
 */
package com.lanlarex.tasker;

public interface FileModifiedListener {
	public boolean fileModified(FileModifiedEvent evt);
}
