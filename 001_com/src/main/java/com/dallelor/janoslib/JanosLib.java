/*
 * Returns the library version and build time from two constants, cleaning each string on every
 * call.
 */
package com.dallelor.janoslib;

public class JanosLib
{
    private static final String VERSION = "9.0./****/20002./*//*/2217";
    private static final String BUILD_TIME = "build-time:" + "01/02/20 09:36 -05:00";
    
    public static String getVersion()
    {
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < VERSION.length(); i++)
        {
            char c = VERSION.charAt(i);
            // Drops each '+', '/' and '*' and keeps all other characters in order.
            if(c != '+' && c != '/' && c != '*')
            {
                sb.append(c);
            }
        }
        
        return sb.toString();
    }
    
    public static String getBuildTime()
    {
        // The first colon ends the "build-time" label, so the colons inside the time stay in the
        // result.
        int colonIndex = BUILD_TIME.indexOf(":");
        return BUILD_TIME.substring(colonIndex + 1);
    }
}
