package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player view (the engine is not rebuilt): a plain view that shows where
 * the game would draw, holds the views added over it, and records each call the app makes to the engine.
 */
public class UnityPlayer extends FrameLayout {
    /** The engine calls received, in order, e.g. "resume" or "UnitySendMessage(obj, method, msg)". */
    public static final List<String> calls = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x1B, 0x5E, 0x20));
        TextView game = new TextView(context);
        game.setText("Game (Unity engine stand-in)");
        game.setTextColor(Color.WHITE);
        game.setTextSize(20);
        addView(game, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        calls.add("create");
    }

    public void addViewToPlayer(View view, boolean requestFocus) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (requestFocus) view.requestFocus();
        calls.add("addViewToPlayer");
    }

    public void removeViewFromPlayer(View view) {
        removeView(view);
        calls.add("removeViewFromPlayer");
    }

    /**
     * Only recorded in this stub, unlike Unity, where it resumes the engine.
     */
    public void resume() {
        calls.add("resume");
    }

    /**
     * Only recorded in this stub, unlike Unity, which delivers the message to the named method on
     * the named GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        calls.add("UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
    }
}
