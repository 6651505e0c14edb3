/*
 * String helpers that take separators and search text literally, never as regular expressions,
 * plus a decoder from backslash escapes to raw bytes.
 */
package com.dallelor.janoslib.utils;

import java.io.ByteArrayOutputStream;

public class StringUtils {

    /**
     * Drops the given character from both ends. Null stays null.
     */
    public static String trim(String text, char c) {
        if (null == text) {
            return null;
        }
        int start = 0;
        int end = text.length();
        while (start < end && text.charAt(start) == c) {
            start++;
        }
        // The check end > start keeps the two loops from crossing, so "xxx" trimmed of 'x' gives
        // "".
        while (end > start && text.charAt(end - 1) == c) {
            end--;
        }
        return text.substring(start, end);
    }

    public static String join(Object[] items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            // The separator goes only between items; an empty array gives "" and a null item
            // appears as "null".
            if (0 < i) {
                sb.append(separator);
            }
            sb.append(items[i]);
        }
        return sb.toString();
    }

    /**
     * Splits at each occurrence of the separator, taken literally; empty parts are kept.
     */
    public static String[] split(String text, String separator) {
        // Limit -1 keeps trailing empty parts: "a,,b," gives "a", "", "b", "".
        return text.split(java.util.regex.Pattern.quote(separator), -1);
    }

    /**
     * Replaces each occurrence of the text, taken literally.
     */
    public static String replaceAll(String text, String find, String replacement) {
        // Despite the method's name, String.replace is literal, and "$" in the replacement has no
        // special meaning.
        return text.replace(find, replacement);
    }

    /**
     * The bytes of the text with its escapes decoded: \r \n \t \\ \0, \xHH and \dNNN (decimal).
     * Any other backslash stays as it is.
     */
    public static byte[] getEscapedBytes(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // next is 0 past the end of the text, so a trailing backslash is written as it is.
            char next = i + 1 < text.length() ? text.charAt(i + 1) : 0;
            if ('\\' != c || 0 == next) {
                // ByteArrayOutputStream.write keeps the low eight bits, so each char becomes one
                // byte.
                out.write(c);
                continue;
            }
            // skip counts the characters used after the backslash, and the loop adds one more, so
            // "\x41" moves i four places and writes 0x41.
            int skip = 1;
            switch (next) {
                case 'r': out.write('\r'); break;
                case 'n': out.write('\n'); break;
                case 't': out.write('\t'); break;
                case '0': out.write(0); break;
                case '\\': out.write('\\'); break;
                case 'x':
                    if (i + 4 <= text.length() && text.substring(i + 2, i + 4).matches("[0-9a-fA-F]{2}")) {
                        out.write(Integer.parseInt(text.substring(i + 2, i + 4), 16));
                        skip = 3;
                        break;
                    }
                    out.write(c);
                    // Only the backslash is written; the next pass takes the following character
                    // as plain text.
                    skip = 0;
                    break;
                case 'd':
                    if (i + 5 <= text.length() && text.substring(i + 2, i + 5).matches("[0-9]{3}")) {
                        out.write(Integer.parseInt(text.substring(i + 2, i + 5)));
                        skip = 4;
                        break;
                    }
                    out.write(c);
                    skip = 0;
                    break;
                default:
                    out.write(c);
                    skip = 0;
            }
            i += skip;
        }
        return out.toByteArray();
    }
}
