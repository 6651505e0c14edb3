package java.util;

/** Stand-in for the device OS's java.util.Json (placeholder). */
public class Json extends HashMap<String, Object> {
}
