/*
 * Game screen that starts the ad-config flow when created and forwards text messages to the
 * engine's GameManager.OnMessage.
 */
package com.jaltalor.game;

import android.os.Bundle;

import com.adsdk.ad.AdTracker;
import com.unity3d.player.UnityPlayer;

/**
 * 游戏界面：启动广告配置请求，向引擎发送消息
 */
public class MainActivity extends AActivity {
    /** 接收消息的引擎对象与方法 */
    private static final String GAME_OBJECT = "GameManager";
    private static final String GAME_METHOD = "OnMessage";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs after super.onCreate so this activity is ready for initAd's runOnUiThread
        // callbacks.
        AdTracker.initAd(this);
    }

    public void sendMsg(String msg) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, GAME_METHOD, msg);
    }
}
