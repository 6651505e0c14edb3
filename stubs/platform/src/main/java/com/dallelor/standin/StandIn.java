/*
 * Stand-in for the device OS: where the stand-in keeps its files on this machine.
 * The folder is the system property standin.home (default "standin" under the working dir);
 * registry.properties there holds the device registry and the stand-in's own settings.
 */
package com.dallelor.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

public final class StandIn {
	private StandIn() {
	}

	public static File home() {
		return new File(System.getProperty("standin.home", "standin"));
	}

	public static File file(String name) {
		return new File(home(), name);
	}

	/** Reads a properties file of the stand-in folder; a missing file reads as empty. */
	public static Properties load(String name) {
		Properties properties = new Properties();
		File file = file(name);
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException ex) {
				throw new RuntimeException("cannot read " + file, ex);
			}
		}
		return properties;
	}

	/**
	 * Writes a properties file of the stand-in folder beside it and moves it over it in one step, so
	 * that readers in other processes never see a part-written file.
	 */
	public static void store(String name, Properties properties, String comment) throws IOException {
		File file = file(name);
		file.getParentFile().mkdirs();
		Path next = Files.createTempFile(file.getParentFile().toPath(), "next-", "-" + name);
		try (OutputStream out = Files.newOutputStream(next)) {
			properties.store(out, comment);
		}
		Files.move(next, file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	/** Appends a line to a file of the stand-in folder; a line that cannot be written goes to stderr. */
	public static void append(String name, String line) {
		File file = file(name);
		file.getParentFile().mkdirs();
		try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
			out.println(line);
		} catch (IOException ex) {
			System.err.println(line);
		}
	}

	public static String setting(String key, String defaultValue) {
		return load("registry.properties").getProperty(key, defaultValue);
	}

	public static int port(String key, int defaultValue) {
		return Integer.parseInt(setting(key, String.valueOf(defaultValue)).trim());
	}
}
