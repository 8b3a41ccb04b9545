package com.petterp.floatingx.assist.oQoOQOo;

import android.content.Context;

import com.petterp.floatingx.assist.FxGravity;

/**
 * Stand-in for FloatingX's floating-view settings and their builder: tag, layout, gravity and offsets.
 * Dragging, edge adsorption and logging are not modelled: those calls are accepted and change nothing.
 */
public class oQoOQOo_2 {
    public Context context;
    public String tag;
    public int layoutId;
    public FxGravity gravity = FxGravity.LEFT_OR_TOP;
    public float offsetX;
    public int offsetY;

    public static Builder QoO00Q() {
        return new Builder();
    }

    public static class Builder {
        private final oQoOQOo_2 helper = new oQoOQOo_2();

        /** context */
        public Builder oQoOQOo(Context context) {
            helper.context = context;
            return this;
        }

        /** tag */
        public Builder oQoOQOo(String tag) {
            helper.tag = tag;
            return this;
        }

        /** log switch: not modelled */
        public Builder oQoOQOo(boolean enableLog) {
            return this;
        }

        public Builder oQoOQOo(FxGravity gravity) {
            helper.gravity = gravity;
            return this;
        }

        /** x offset from the gravity's side, px */
        public Builder oQoOQOo(float offsetX) {
            helper.offsetX = offsetX;
            return this;
        }

        /** y offset from the gravity's side, px */
        public Builder o00QO0O(int offsetY) {
            helper.offsetY = offsetY;
            return this;
        }

        /** layout of the floating view */
        public Builder oQoOQOo(int layoutId) {
            helper.layoutId = layoutId;
            return this;
        }

        /** drag and edge adsorption: not modelled */
        public Builder Qo0oOO0() {
            return this;
        }

        /** edge margins: not modelled */
        public Builder oQoOQOo(float top, float left, float bottom, float right) {
            return this;
        }

        public oQoOQOo_2 o00QO0O() {
            return helper;
        }
    }
}
