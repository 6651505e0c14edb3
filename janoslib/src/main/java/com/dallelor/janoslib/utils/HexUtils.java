/*
 * Formats bytes as hex, either as one string of uppercase pairs or as a dump sixteen bytes a line,
 * and parses hex text to a long.
 */
package com.dallelor.janoslib.utils;

public class HexUtils {

    public static long parseHexAsLong(String hex) {
        // Reads up to 16 digits as unsigned, so "FFFFFFFFFFFFFFFF" gives -1; a "0x" prefix throws
        // NumberFormatException.
        return Long.parseUnsignedLong(hex.trim(), 16);
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static String hexDump(byte[] bytes) {
        return hexDump(bytes, 0, bytes.length);
    }

    /**
     * Sixteen bytes a line: the offset, the bytes in hex, then the printable characters.
     */
    public static String hexDump(byte[] bytes, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        for (int line = 0; line < length; line += 16) {
            StringBuilder text = new StringBuilder();
            // Offsets count from the offset argument, so the second line reads "0010" whatever
            // offset is.
            sb.append(String.format("%04X  ", line));
            for (int i = line; i < line + 16; i++) {
                if (i < length) {
                    int b = bytes[offset + i] & 0xFF;
                    sb.append(String.format("%02X ", b));
                    text.append(32 <= b && b < 127 ? (char) b : '.');
                } else {
                    // Padding keeps the text column of a short last line aligned.
                    sb.append("   ");
                }
            }
            sb.append(' ').append(text).append("\r\n");
        }
        return sb.toString();
    }
}
