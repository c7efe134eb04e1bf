package config;

import util.StringDecoder;

/**
 * The reporter's constants. Their text is hidden, like the other strings of app.report.
 */
public class BaseConstants {

    public static final String CHANNEL = StringDecoder.decode(new byte[]{});

    /** Prefix of the name of the app-private directory the report files live in. */
    public static final String CONFIG_PATH_NEW = StringDecoder.decode(new byte[]{});
}
