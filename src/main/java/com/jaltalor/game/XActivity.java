package com.jaltalor.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 激励视频出错后启动：回到游戏界面
 */
public class XActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns to MainActivity without making a new one: CLEAR_TOP removes activities above an
        // existing instance and SINGLE_TOP reuses it. Then this activity finishes itself.
        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}
