package androidx.core.view;

import android.view.Window;

/** Stand-in for androidx.core's WindowCompat (not served here): hands on to the platform. */
public class WindowCompat {
    /**
     * Always calls the Window method, which needs API 30, unlike androidx, which sets system UI
     * flags on older versions.
     */
    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
