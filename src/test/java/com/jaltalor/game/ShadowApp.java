/*
 * Records App's settings calls as text so tests can read them.
 */
package com.jaltalor.game;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/** Records the settings App hands to the engine's native library (a no-op under Robolectric). */
@Implements(App.class)
public class ShadowApp extends ShadowApplication {
    /**
     * Static, so it outlives each shadow; setData(3, 1) adds "3=1", and nothing in this class
     * clears it.
     */
    public static final List<String> data = new ArrayList<>();

    @Implementation
    protected void setData(int key, int value) {
        data.add(key + "=" + value);
    }
}
