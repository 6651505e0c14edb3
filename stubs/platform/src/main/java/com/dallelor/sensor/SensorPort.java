/*
 * Stand-in for the device OS: the sensor port's external modules. Each device block is kept
 * in devices.properties of the stand-in folder, under the address in hex, as hex bytes. A write
 * overlays its bytes on the start of the stored block, as a module keeps its readings.
 */
package com.dallelor.sensor;

import com.dallelor.standin.StandIn;

import java.io.IOException;
import java.util.Properties;

public class SensorPort {
	public SensorPort() {
	}

	public static synchronized byte[] readDeviceBlock(long address) throws IOException {
		String hex = StandIn.load("devices.properties").getProperty(key(address));
		if (null == hex)
			throw new IOException(String.format("no device at %016x", address));
		hex = hex.replaceAll("\\s", "");
		byte[] block = new byte[hex.length() / 2];
		for (int i = 0; i < block.length; i++)
			block[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		return block;
	}

	public static synchronized void writeDeviceBlock(long address, byte[] block) throws IOException {
		Properties devices = StandIn.load("devices.properties");
		StringBuilder hex = new StringBuilder();
		for (byte b : block)
			hex.append(String.format("%02x", b & 0xFF));
		String stored = devices.getProperty(key(address), "").replaceAll("\\s", "");
		if (stored.length() > hex.length())
			hex.append(stored.substring(hex.length()));
		devices.setProperty(key(address), hex.toString());
		StandIn.store("devices.properties", devices, "stand-in device blocks");
	}

	private static String key(long address) {
		return String.format("%016x", address);
	}
}
