/*
 * The state of one I/O channel after a transition. Channel is 1-based; TransitionTime is in
 * milliseconds since the epoch (0 until the channel has changed); UsageMeter is the milliseconds
 * the channel has been on, as the unit reports it.
 */
package com.lanlarex.janoslib.iolog;

public class IoChannelEvent {
	public int Channel;
	public boolean State;
	public long TransitionTime;
	public long UsageMeter;
}
