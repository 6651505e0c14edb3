/*
 * Reset condition that is polled with checkForReset and then cleared with clearReset, which does
 * nothing for a level-based reset.
 */
package com.lanlarex.tasker.triggers;

abstract class Reset {
	public void clearReset() {
	}
	public abstract void makeReset();
	public abstract boolean checkForReset() throws Throwable;
}
