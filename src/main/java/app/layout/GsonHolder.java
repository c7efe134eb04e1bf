/*
 * Holds one shared Gson instance in a public static field for reuse.
 */
package app.layout;

import com.google.gson.Gson;

public class GsonHolder {
    public static Gson gson = new Gson();
}
