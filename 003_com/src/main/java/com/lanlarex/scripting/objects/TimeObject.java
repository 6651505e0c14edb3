package com.lanlarex.scripting.objects;

/**
 * time.after("hh:mm") and time.before("hh:mm"): the time of day against the given one.
 */
public class TimeObject extends BuiltinObject {
	public TimeObject() {
		super("time");
	}
}
