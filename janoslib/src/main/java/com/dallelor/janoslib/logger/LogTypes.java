package com.dallelor.janoslib.logger;

/**
 * What a file log does when it reaches its maximum size.
 */
public enum LogTypes {
    /** The whole file becomes the .bak file and a new file starts. */
    Bak,
    /** The older half of the file becomes the .bak file and the newer half stays. */
    HalfBak
}
