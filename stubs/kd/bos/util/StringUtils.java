package kd.bos.util;

/** Stand-in of the platform's string helpers. */
public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
