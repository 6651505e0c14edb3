/*
 * A digital input transition; Counter is the input's counter read with the transition.
 */
package com.lanlarex.janoslib.iolog;

public class DigitalInputChannelEvent extends IoChannelEvent {
	public int Counter;
}
