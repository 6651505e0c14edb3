/*
 * Declares an empty class with no fields or methods.
 */
package com.lanlarex.taskerjson;

public class OneWireMonitor
{
}
