package androidx.core.content;

import android.content.Context;

/** Stand-in for androidx.core's ContextCompat (not served here): hands on to the platform. */
public class ContextCompat {
    /**
     * Always calls Context.getColor, which needs API 23, unlike androidx, which uses
     * Resources.getColor on older versions.
     */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
