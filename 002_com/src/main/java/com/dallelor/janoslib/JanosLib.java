/*
 * Serves the library's version and build-time strings, each cleaned at call time from a fixed
 * constant.
 */
package com.dallelor.janoslib;

public class JanosLib {

    //note, *'s will be stripped out of the version
    private final static String VERSION="7./*//*/2139./****/1907";
    private final static String BUILD_TIME="build-time:07/23/19 12:29 -04:00";

    public static String getVersion() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < VERSION.length(); i++) {
            char c = VERSION.charAt(i);
            if (c == '+' || c == '/' || c == '*') {
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Keeps the text after the first colon, or the whole string if there were none, since indexOf
     * then gives -1.
     */
    public static String getBuildTime() {
        int colonIndex = BUILD_TIME.indexOf(":");
        return BUILD_TIME.substring(colonIndex + 1);
    }
}
