// Stand-in for the Xiaomi ad SDK (not the real SDK): builds the plain ad view the stand-in shows.
// Public (not package-private) because the ad classes live in sub-packages.
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdViews {
    private AdViews() {
    }

    /** A coloured FrameLayout with a centred "Ad kind unitId" text (click) and a top-right control (close). */
    public static FrameLayout create(Context context, String kind, String unitId, String color,
            String closeText, Runnable onClick, Runnable onClose) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.parseColor(color));
        root.setOnClickListener(v -> onClick.run());

        TextView text = new TextView(context);
        text.setText("Ad " + kind + " " + unitId);
        text.setTextColor(Color.WHITE);
        text.setTextSize(18);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(v -> onClick.run());
        root.addView(text, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        Button close = new Button(context);
        close.setText(closeText);
        close.setOnClickListener(v -> onClose.run());
        root.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return root;
    }

    public static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
