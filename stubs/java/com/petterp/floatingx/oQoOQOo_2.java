package com.petterp.floatingx;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for FloatingX: installs a floating view by tag (inflated from the layout the settings name) and
 * controls it by tag: its view, shown on an activity (over its content, at the gravity and offsets) or hidden
 * from it. Installing a tag again replaces the view.
 */
public class oQoOQOo_2 {
    private static final Map<String, Control> controls = new HashMap<>();

    /** install */
    public static Control oQoOQOo(com.petterp.floatingx.assist.oQoOQOo.oQoOQOo_2 helper) {
        Control old = controls.get(helper.tag);
        if (old != null) old.detach();
        Control control = new Control(helper);
        controls.put(helper.tag, control);
        return control;
    }

    /** installed? */
    public static boolean o00QO0O(String tag) {
        return controls.containsKey(tag);
    }

    /** control of an installed tag */
    public static Control oQoOQOo(String tag) {
        return controls.get(tag);
    }

    public static class Control {
        private final com.petterp.floatingx.assist.oQoOQOo.oQoOQOo_2 helper;
        private final View view;

        Control(com.petterp.floatingx.assist.oQoOQOo.oQoOQOo_2 helper) {
            this.helper = helper;
            this.view = LayoutInflater.from(helper.context).inflate(helper.layoutId, null);
        }

        /** view */
        public View QoO00Q() {
            return view;
        }

        /** show on the activity */
        public void oQoOQOo(Activity activity) {
            detach();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, helper.gravity.gravity);
            lp.setMarginStart((int) helper.offsetX);
            lp.setMarginEnd((int) helper.offsetX);
            lp.topMargin = helper.offsetY;
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, lp);
        }

        /** hide from the activity */
        public void o00QO0O(Activity activity) {
            if (view.getParent() == activity.findViewById(android.R.id.content)) detach();
        }

        private void detach() {
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
