/*
 * Holds small string helpers for UTF-8 encoding and empty checks.
 */
package app.util;

import java.nio.charset.Charset;

public class StringUtils {
    public static byte[] toUtf8Bytes(String content) {
        return content.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * Treats null and zero length as empty.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
