/*
 * Declares a callback interface with one no-argument change event method.
 */
package com.lanlarex.taskerjson;

public interface OneWireEventListener
{

	void OneWireChangeEvent();

}
