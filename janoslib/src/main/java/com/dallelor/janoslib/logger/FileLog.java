/*
 * getLog hands out the cached instance for each file name, and write checks the size limit before
 * every append: a file at or over MaxFileSizeInKb is rolled into its ".bak" sibling, whole or by
 * its older half as the LogTypes value chooses, and the line is then appended with a CRLF ending.
 */
package com.dallelor.janoslib.logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Appends log lines to a file. Names are taken from the device's root, which is the working
 * directory here. One instance serves each file name, so writers to the same file share its lock.
 */
public class FileLog extends Log {

    private static final HashMap<String, FileLog> LOGS = new HashMap<String, FileLog>();

    private final File _file;
    private final LogOptions _options;

    private FileLog(LogOptions options) {
        _options = options;
        // A leading slash is dropped, so "/logs/app.log" resolves to "logs/app.log" under the
        // working directory.
        _file = new File(options.Filename.startsWith("/") ? options.Filename.substring(1) : options.Filename);
    }

    public static FileLog getLog(LogOptions options) {
        synchronized (LOGS) {
            // The first caller's options win; a later call with the same name but other limits
            // gets the existing instance.
            FileLog log = LOGS.get(options.Filename);
            if (null == log) {
                log = new FileLog(options);
                LOGS.put(options.Filename, log);
            }
            return log;
        }
    }

    @Override
    protected synchronized void write(String line) {
        try {
            if (_file.length() >= _options.MaxFileSizeInKb * 1024L) {
                roll();
            }
            try (FileOutputStream out = new FileOutputStream(_file, true)) {
                out.write((line + "\r\n").getBytes());
            }
        } catch (IOException ex) {
            System.err.println("unable to write " + _file + ": " + ex);
        }
    }

    private void roll() throws IOException {
        File bakFile = new File(_file.getPath() + ".bak");
        bakFile.delete();
        if (LogTypes.HalfBak == _options.LogType) {
            byte[] bytes = Files.readAllBytes(_file.toPath());
            int half = bytes.length / 2;
            // Moves the cut forward to just past a newline so the .bak ends on a whole line; e.g.
            // "ab\ncd\n" (6 bytes) starts at 3, bytes[2] is '\n', so the cut stays at 3.
            while (half < bytes.length && bytes[half - 1] != '\n') {
                half++;
            }
            Files.write(bakFile.toPath(), Arrays.copyOfRange(bytes, 0, half));
            Files.write(_file.toPath(), Arrays.copyOfRange(bytes, half, bytes.length));
        } else {
            _file.renameTo(bakFile);
        }
    }
}
