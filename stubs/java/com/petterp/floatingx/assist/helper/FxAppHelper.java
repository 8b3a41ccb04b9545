package com.petterp.floatingx.assist.helper;

import android.content.Context;

import com.petterp.floatingx.assist.FxGravity;

/**
 * Stand-in for FloatingX's floating-view settings and their builder: tag, layout, gravity and offsets.
 * Dragging, edge adsorption and logging are not modelled: those calls are accepted and change nothing.
 */
public class FxAppHelper {
    public Context context;
    public String tag;
    public int layoutId;
    public FxGravity gravity = FxGravity.LEFT_OR_TOP;
    public float offsetX;
    public float offsetY;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final FxAppHelper helper = new FxAppHelper();

        public Builder setContext(Context context) {
            helper.context = context;
            return this;
        }

        public Builder setTag(String tag) {
            helper.tag = tag;
            return this;
        }

        /** not modelled */
        public Builder setEnableLog(boolean enableLog) {
            return this;
        }

        public Builder setGravity(FxGravity gravity) {
            helper.gravity = gravity;
            return this;
        }

        /** x offset from the gravity's side, px */
        public Builder setX(float offsetX) {
            helper.offsetX = offsetX;
            return this;
        }

        /** y offset from the gravity's side, px */
        public Builder setY(float offsetY) {
            helper.offsetY = offsetY;
            return this;
        }

        /** layout of the floating view */
        public Builder setLayout(int layoutId) {
            helper.layoutId = layoutId;
            return this;
        }

        /** not modelled */
        public Builder enableFx() {
            return this;
        }

        /** not modelled */
        public Builder setBorderMargin(float top, float left, float bottom, float right) {
            return this;
        }

        public FxAppHelper build() {
            return helper;
        }
    }
}
