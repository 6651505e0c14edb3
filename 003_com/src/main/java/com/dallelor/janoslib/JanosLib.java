/*
 * Serves the library's version and build-time text from two constants, dropping each '+', '/' and
 * '*' from the version and everything through the first colon from the build time.
 */
package com.dallelor.janoslib;

public class JanosLib {

    private static final String VERSION = "25.3./*//*/3786";
    private static final String BUILD_TIME = "build-time:01/14/26 15:52 EST";

    public static String getVersion() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < VERSION.length(); i++) {
            char c = VERSION.charAt(i);
            if (c != '+' && c != '/' && c != '*') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String getBuildTime() {
        // With no colon, indexOf gives -1 and substring(0) returns the whole constant.
        int colonIndex = BUILD_TIME.indexOf(":");
        return BUILD_TIME.substring(colonIndex + 1);
    }
}
