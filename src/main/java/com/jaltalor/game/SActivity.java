/*
 * Splash entry screen that controls privacy consent before any SDK starts. If consent is missing
 * and mode is not 0, it shows the agreement panel with links that open the terms and policy in
 * WActivity. Agreeing saves the flag and enters at once. Otherwise it clears a saved ad-shown flag
 * and enters after two seconds. Entering notifies the Xiaomi SDK, hands this activity to
 * AdManager, runs App.initSdks and then replaces itself with MainActivity. Declining shows a toast
 * and finishes without starting any SDK.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import com.StringDecoder;
import com.adsdk.ad.AdConfig;
import com.adsdk.ad.AdKeys;
import com.adsdk.ad.AdManager;
import com.adsdk.ad.AdSwitches;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import resources.app.R;

public class SActivity extends Activity {
    protected View agreementView;
    private static final String logTag = StringDecoder.decode(new byte[]{}, "");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // From Android P, content can draw into the display cutout on the short edges, matching
        // the full-screen flags above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        agreementView = findViewById(R.id.agreement_layout);
        // Mode 0 skips the dialog even without consent and goes straight to enterApp.
        if (!AdSwitches.isPrivacyAgreed() && App.mode != 0) {
            showPrivacyDialog();
        } else {
            // Resets the stored ad-shown flag to false in the package-named preferences; apply
            // writes it asynchronously.
            if (AdSwitches.isPrivacyAgreed() && AdSwitches.getAdShownFlag()) {
                SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(AdKeys.keyAdShown, false);
                editor.apply();
            }
            enterApp(1);
        }
    }
    /**
     * The argument scales the delay before MainActivity opens: 1 gives 2000 ms (returning user), 0
     * opens it at once (just agreed). SDK init always runs first, with this activity already set
     * in AdManager.
     */
    private void enterApp(int checkPrivacy) {
        MiCommplatform.getInstance().onUserAgreed(this);
        AdManager.getInstance().setActivity(this);
        App.getInstance().initSdks();
        new Handler().postDelayed(() -> openMain(), 2000L * checkPrivacy);
    }
    /**
     * finish removes the splash from the back stack, so Back from MainActivity does not return
     * here.
     */
    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
    private void showPrivacyDialog() {
        TextView privacyText = agreementView.findViewById(R.id.agreement_text);
        Button disagreeButton = agreementView.findViewById(R.id.btn_disagree);
        Button agreeButton = agreementView.findViewById(R.id.btn_agree);
        String full = getResources().getString(R.string.privacy_full);
        String termsStr = getResources().getString(R.string.privacy_terms);
        // Both phrases must occur in privacy_full, because their indexOf positions become the
        // start and end of each span.
        int termsIdx = full.indexOf(termsStr);
        String policyStr = getResources().getString(R.string.privacy_policy);
        int policyIdx = full.indexOf(policyStr);
        SpannableString spannable = new SpannableString(getResources().getString(R.string.privacy_full));
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.theme_accent)), termsIdx, termsIdx + termsStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new LinkSpan(AdConfig.inst().getProtocolUrl()), termsIdx, termsIdx + termsStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.theme_accent)), policyIdx, policyIdx + policyStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new LinkSpan(AdConfig.inst().getPrivacyUrl()), policyIdx, policyIdx + policyStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyText.setText(spannable);
        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        agreeButton.setOnClickListener(v -> onAgreeClicked(v));
        disagreeButton.setOnClickListener(v -> rejectAndExit(v));
        agreementView.setVisibility(View.VISIBLE);
        agreeButton.requestFocus();
    }
    /**
     * Saves consent in the same package-named preferences before hiding the panel and entering
     * with no delay.
     */
    private void onAgreeClicked(View v) {
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(AdKeys.keyPrivacyAgreed, true);
        editor.apply();
        agreementView.setVisibility(View.GONE);
        enterApp(0);
    }
    private void rejectAndExit(View v) {
        Toast.makeText(getApplicationContext(), R.string.privacy_declined_message, Toast.LENGTH_LONG).show();
        finish();
    }
    /**
     * Tap target inside the agreement text that opens its URL in WActivity as an intent extra.
     */
    class LinkSpan extends ClickableSpan {
        String url;
        public LinkSpan(String url) {
            this.url = url;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SActivity.this, WActivity.class);
            intent.putExtra(StringDecoder.decode(new byte[]{}, ""), url);
            SActivity.this.startActivity(intent);
        }
        /**
         * Left empty so the link gets no default underline or link colour; its colour comes only
         * from the ForegroundColorSpan set alongside it.
         */
        @Override
        public void updateDrawState(TextPaint ds) {}
    }
}
