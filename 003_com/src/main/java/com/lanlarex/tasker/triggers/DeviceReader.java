/*
 * Reads an external module's data block so that its values are current before they are used.
 * Reads of one module are serialized, since triggers and text replacement poll from several
 * threads.
 */
package com.lanlarex.tasker.triggers;

import com.dallelor.janoslib.externalio.ExternalModule;

import java.io.IOException;

public class DeviceReader {
    public static void readDevice(ExternalModule device) throws IOException {
        synchronized (device) {
            device.read();
        }
    }
}
