package util;

import java.nio.charset.StandardCharsets;

/**
 * Turns the byte arrays that stand for hidden strings back into text. The arrays are kept empty in
 * this build, so this only reads the bytes it is given as UTF-8 and recovers nothing hidden.
 */
public class StringDecoder {

    public static String decode(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
