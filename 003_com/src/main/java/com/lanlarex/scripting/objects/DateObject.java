package com.lanlarex.scripting.objects;

/**
 * date.format(pattern), date.currentmillis() and date.isday(days).
 */
public class DateObject extends BuiltinObject {
	public DateObject() {
		super("date");
	}
}
