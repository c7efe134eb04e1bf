package layout;

import android.content.Context;

public class ResourceHelper {

    /**
     * The id of the resource of the given type ("id", "layout", ...) and name in the context's
     * package, 0 when there is none.
     */
    public static int getId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
