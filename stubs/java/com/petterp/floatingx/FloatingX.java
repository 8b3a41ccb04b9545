package com.petterp.floatingx;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.petterp.floatingx.assist.helper.FxAppHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for FloatingX: installs a floating view by tag (inflated from the layout the settings name) and
 * controls it by tag: its view, shown on an activity (over its content, at the gravity and offsets) or hidden
 * from it. Installing a tag again replaces the view.
 */
public class FloatingX {
    private static final Map<String, Control> controls = new HashMap<>();

    public static Control install(FxAppHelper helper) {
        Control old = controls.get(helper.tag);
        if (old != null) old.detach();
        Control control = new Control(helper);
        controls.put(helper.tag, control);
        return control;
    }

    public static boolean isInstalled(String tag) {
        return controls.containsKey(tag);
    }

    public static Control control(String tag) {
        return controls.get(tag);
    }

    public static class Control {
        private final FxAppHelper helper;
        private final View view;

        Control(FxAppHelper helper) {
            this.helper = helper;
            this.view = LayoutInflater.from(helper.context).inflate(helper.layoutId, null);
        }

        public View getView() {
            return view;
        }

        /** shows the view on the activity */
        public void show(Activity activity) {
            detach();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, helper.gravity.gravity);
            lp.setMarginStart((int) helper.offsetX);
            lp.setMarginEnd((int) helper.offsetX);
            lp.topMargin = (int) helper.offsetY;
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, lp);
        }

        /** takes the view off the activity */
        public void detach(Activity activity) {
            if (view.getParent() == activity.findViewById(android.R.id.content)) detach();
        }

        private void detach() {
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
