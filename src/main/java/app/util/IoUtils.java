/*
 * Holds the platform file and line separators and a quiet stream close.
 */
package app.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class IoUtils {
    /** The system separator character. */
    public static final char FILE_SEPARATOR = File.separatorChar;

    public static final String LINE_SEPARATOR;

    static {
        // println writes the platform line separator into buf, which then becomes the whole of
        // LINE_SEPARATOR.
        StringWriter buf = new StringWriter(4);
        PrintWriter out = new PrintWriter(buf);
        out.println();
        LINE_SEPARATOR = buf.toString();
    }

    /**
     * Null streams are skipped and an IOException from close is discarded.
     */
    public static void closeQuietly(InputStream input) {
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {

            }
        }
    }
}
