package com.dallelor.janoslib.utils;

public class JsonUtils {

    /**
     * A JSON value as a boolean: a Boolean as it is, text "true" or "false" in any case, a number
     * other than 0 as true; anything else, null included, gives the default.
     */
    public static boolean getBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return 0 != ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
                return Boolean.parseBoolean(text);
            }
        }
        return defaultValue;
    }
}
