package com.dallelor.janoslib.debug;

/**
 * Turns the diagnostic output on.
 */
public class DEBUG {

    public static boolean ON = false;
}
