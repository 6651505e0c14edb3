/*
 * Reset condition that is polled with checkForReset and then cleared with clearReset.
 */
package com.lanlarex.tasker.triggers;

abstract class Reset {
	public abstract void clearReset();
	public abstract void makeReset();
	public abstract boolean checkForReset() throws Throwable;
}
