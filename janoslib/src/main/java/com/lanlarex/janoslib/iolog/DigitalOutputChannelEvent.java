/*
 * A digital output (relay) transition.
 */
package com.lanlarex.janoslib.iolog;

public class DigitalOutputChannelEvent extends IoChannelEvent {
}
