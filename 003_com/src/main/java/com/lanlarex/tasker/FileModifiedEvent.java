/*
 * An EventObject that carries, besides its source, the file that was modified.
 */
package com.lanlarex.tasker;

import java.io.File;
import java.util.EventObject;

public class FileModifiedEvent extends EventObject {
	private final File _file;

	public FileModifiedEvent(Object source, File file){
		super(source);
		_file = file;
	}

	public File getFile(){
		return _file;
	}
}
