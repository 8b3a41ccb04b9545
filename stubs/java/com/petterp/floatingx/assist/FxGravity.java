package com.petterp.floatingx.assist;

import android.view.Gravity;

/** Stand-in for FloatingX's gravity of a floating view (only the positions the app uses). */
public enum FxGravity {
    LEFT_OR_TOP(Gravity.START | Gravity.TOP),
    RIGHT_OR_TOP(Gravity.END | Gravity.TOP);

    public final int gravity;

    FxGravity(int gravity) {
        this.gravity = gravity;
    }
}
