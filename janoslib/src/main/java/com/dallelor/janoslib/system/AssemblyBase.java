package com.dallelor.janoslib.system;

/**
 * An application's assembly information. A subclass sets these fields in its static block.
 */
public class AssemblyBase {

    public static String NAME;
    public static String VERSION;
    public static String BUILD_TIME;
    public static ReleaseInfo[] RELEASE_NOTES = new ReleaseInfo[0];

    /**
     * The version with every '+', '/' and '*' dropped.
     */
    public static String getVersion() {
        return VERSION.replaceAll("[+/*]", "");
    }

    /**
     * The build time after its "build-time:" label.
     */
    public static String getBuildTime() {
        return BUILD_TIME.substring(BUILD_TIME.indexOf(':') + 1);
    }
}
