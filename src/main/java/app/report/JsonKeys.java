package app.report;

/**
 * Keys of the report's JSON fields. Their names are hidden in this build; the index stands in as
 * the key, so every field keeps a slot of its own.
 */
public class JsonKeys {

    public static String get(int index) {
        return String.valueOf(index);
    }
}
