/*
 * Whole-file reads, writes and appends by file name, plus a seek-based copy between two files;
 * each method opens and closes its own streams within the call.
 */
package com.dallelor.janoslib.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtils {

    public static byte[] readAllBytes(String filename) throws IOException {
        return Files.readAllBytes(Paths.get(filename));
    }

    public static String readAllText(String filename) throws IOException {
        // Decodes with the platform default charset, so non-ASCII text depends on the JVM's
        // setting.
        return new String(readAllBytes(filename));
    }

    public static void writeAllBytes(String filename, byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(filename)) {
            out.write(bytes);
        }
    }

    public static void appendAllBytes(String filename, byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(filename, true)) {
            out.write(bytes);
        }
    }

    /**
     * Copies the source from its offset into the destination at its offset.
     */
    public static void copyfile(File source, long sourceOffset, File destination, long destinationOffset)
            throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(source, "r");
                RandomAccessFile out = new RandomAccessFile(destination, "rw")) {
            in.seek(sourceOffset);
            // The destination opens "rw", so it is created if missing and is not truncated;
            // copying a 100-byte source from offset 20 into a 500-byte file at 0 overwrites bytes
            // 0-79 and keeps the rest.
            out.seek(destinationOffset);
            byte[] buffer = new byte[4096];
            int count;
            while (-1 != (count = in.read(buffer))) {
                out.write(buffer, 0, count);
            }
        }
    }
}
