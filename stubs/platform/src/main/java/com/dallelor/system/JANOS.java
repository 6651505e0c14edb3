/*
 * Stand-in for the device OS: registry and I/O of the controller on this machine.
 * The registry is read from registry.properties in the stand-in folder. Inputs, outputs,
 * counters and usage meters live in io.properties there, so that other processes (the
 * stand-in's Io command) can see and change them; each change is appended to io.log.
 */
package com.dallelor.system;

import com.dallelor.standin.StandIn;

import java.io.IOException;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class JANOS {
	private static final Object IO_LOCK = new Object();
	private static final Timer PULSE_TIMER = new Timer("JANOS pulses", true);

	private JANOS() {
	}

	public static String getRegistryString(String key, String defaultValue) {
		String value = registryValue(key);
		return null == value ? defaultValue : value;
	}

	public static double getRegistryDouble(String key, double defaultValue) {
		String value = registryValue(key);
		try {
			return null == value ? defaultValue : Double.parseDouble(value.trim());
		} catch (NumberFormatException ex) {
			return defaultValue;
		}
	}

	/** The comma separated values of a key, or null when the key is not set. */
	public static String[] getRegistryKey(String key) {
		String value = registryValue(key);
		if (null == value)
			return null;
		String[] values = value.split(",");
		for (int i = 0; i < values.length; i++)
			values[i] = values[i].trim();
		return values;
	}

	private static String registryValue(String key) {
		Properties registry = StandIn.load("registry.properties");
		for (String name : registry.stringPropertyNames())
			if (name.equalsIgnoreCase(key))
				return registry.getProperty(name);
		return null;
	}

	public static int getSerialNumber() {
		return Integer.parseInt(getRegistryString("standin/SerialNumber", "0").trim());
	}

	public static void syslog(String message) {
		syslog(message, 0, 0);
	}

	public static void syslog(String message, int level, int facility) {
		StandIn.append("syslog.log", String.format("%s level %d facility %d: %s", new Date(), level, facility, message));
	}

	/** The input states as the unit reports them: with the inverted channels flipped. */
	public static int getInputStates() {
		return (int) (ioValue("inputs") ^ ioValue("inverted"));
	}

	public static void setInputInverted(int channel, boolean inverted) {
		setIo("inverted", inverted ? ioValue("inverted") | 1 << channel : ioValue("inverted") & ~(1 << channel),
				"input " + (channel + 1) + " inverted " + inverted);
	}

	public static void setInputCounter(int channel, int value) {
		setIo("counter." + channel, value, "input counter " + (channel + 1) + " set to " + value);
	}

	private static void setIo(String key, long value, String change) {
		synchronized (IO_LOCK) {
			Properties io = StandIn.load("io.properties");
			io.setProperty(key, String.valueOf(value));
			save(io, change);
		}
	}

	public static int getOutputStates() {
		return (int) ioValue("outputs");
	}

	public static int getInputCounter(int channel) {
		return (int) ioValue("counter." + channel);
	}

	/** Milliseconds the channel (inputs first, then outputs) has been on. */
	public static long getUsageMeter(int channel) {
		synchronized (IO_LOCK) {
			Properties io = StandIn.load("io.properties");
			long meter = value(io, "meter." + channel);
			long since = value(io, "on." + channel);
			return since > 0 ? meter + System.currentTimeMillis() - since : meter;
		}
	}

	public static void resetUsageMeter(int channel) {
		synchronized (IO_LOCK) {
			Properties io = StandIn.load("io.properties");
			io.setProperty("meter." + channel, "0");
			if (value(io, "on." + channel) > 0)
				io.setProperty("on." + channel, String.valueOf(System.currentTimeMillis()));
			save(io, "usage meter " + (channel + 1) + " reset");
		}
	}

	public static void setOutputRelay(int channel, boolean closed) throws IOException {
		setOutputStates(closed ? 1 << channel : 0, 1 << channel);
	}

	/** Sets the outputs in channelMask to the bits of stateMask. */
	public static void setOutputStates(int stateMask, int channelMask) throws IOException {
		changeOutputs(stateMask, channelMask);
	}

	/** Sets the outputs in channelMask to stateMask, and back to their former state after millis. */
	public static void setOutputPulsed(int stateMask, int channelMask, int millis) throws IOException {
		final int before = changeOutputs(stateMask, channelMask);
		final int mask = channelMask;
		PULSE_TIMER.schedule(new TimerTask() {
			@Override
			public void run() {
				changeOutputs(before, mask);
			}
		}, Math.max(0, millis));
	}

	/** Changes inputs from outside (the stand-in's Io command); counts rising edges. */
	public static void setInputStates(int stateMask, int channelMask) {
		synchronized (IO_LOCK) {
			Properties io = StandIn.load("io.properties");
			int before = (int) value(io, "inputs");
			int after = (before & ~channelMask) | (stateMask & channelMask);
			for (int channel = 0; channel < 32; channel++) {
				int bit = 1 << channel;
				if (0 == (after & bit) || 0 != (before & bit))
					continue;
				io.setProperty("counter." + channel, String.valueOf(value(io, "counter." + channel) + 1));
			}
			meter(io, before, after, 0);
			io.setProperty("inputs", String.valueOf(after));
			save(io, String.format("inputs %s -> %s", bits(before), bits(after)));
		}
	}

	private static int changeOutputs(int stateMask, int channelMask) {
		synchronized (IO_LOCK) {
			Properties io = StandIn.load("io.properties");
			int before = (int) value(io, "outputs");
			int after = (before & ~channelMask) | (stateMask & channelMask);
			meter(io, before, after, Integer.parseInt(StandIn.setting("standin/InputCount", "8").trim()));
			io.setProperty("outputs", String.valueOf(after));
			save(io, String.format("outputs %s -> %s", bits(before), bits(after)));
			return before;
		}
	}

	private static void meter(Properties io, int before, int after, int offset) {
		long now = System.currentTimeMillis();
		for (int channel = 0; channel < 32; channel++) {
			int bit = 1 << channel;
			String on = "on." + (offset + channel);
			if (0 != (after & bit) && 0 == (before & bit)) {
				io.setProperty(on, String.valueOf(now));
			} else if (0 == (after & bit) && 0 != (before & bit)) {
				String meter = "meter." + (offset + channel);
				io.setProperty(meter, String.valueOf(value(io, meter) + now - value(io, on)));
				io.remove(on);
			}
		}
	}

	/** Writes a block to the device at the address (kept in the stand-in's device data file). */
	public static void writeDeviceBlock(long address, byte[] block) throws IOException {
		com.dallelor.sensor.SensorPort.writeDeviceBlock(address, block);
	}

	private static long ioValue(String key) {
		synchronized (IO_LOCK) {
			return value(StandIn.load("io.properties"), key);
		}
	}

	private static long value(Properties io, String key) {
		return Long.parseLong(io.getProperty(key, "0").trim());
	}

	private static String bits(int states) {
		return new StringBuilder(String.format("%8s", Integer.toBinaryString(states & 0xFF)).replace(' ', '0')).reverse().toString();
	}

	private static void save(Properties io, String change) {
		try {
			StandIn.store("io.properties", io, "stand-in I/O state");
		} catch (IOException ex) {
			throw new RuntimeException("cannot write " + StandIn.file("io.properties"), ex);
		}
		StandIn.append("io.log", new Date() + " " + change);
	}
}
