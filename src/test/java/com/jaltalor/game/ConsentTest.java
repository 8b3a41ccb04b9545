/*
 * Covers the launch screen SActivity: the consent layout it shows depending on App.mode and stored
 * consent, its two coloured policy links, and what agreeing or declining starts. Each test builds
 * a fresh SActivity after Fixture.reset. It then checks views, started intents, toasts and
 * ShadowApp.data, which records what the app reported. WActivity is built from a link's intent to
 * check that it loads the URL passed as an extra.
 */
package com.jaltalor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.adsdk.ad.AdConfig;
import com.adsdk.ad.AdKeys;
import com.adsdk.ad.AdSwitches;
import com.jaltalor.util.Logger;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import resources.app.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowApp.class)
public class ConsentTest {
    private App app;

    @Before
    public void setUp() throws Exception {
        Fixture.reset();
        app = (App) RuntimeEnvironment.getApplication();
    }

    private SActivity launch() {
        return Robolectric.buildActivity(SActivity.class).setup().get();
    }

    @Test
    public void firstLaunchShowsTheAgreementWithColouredLinks() {
        // Logger.enabled is separate from the Logger.debug flag that Fixture.reset clears. Logging
        // must start off.
        assertFalse(Logger.enabled);
        SActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.agreement_layout).getVisibility());
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.agreement_text)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // There must be exactly two links, in text order: terms first, then policy. Each span is
        // matched to its string resource by the text it covers.
        assertEquals(2, links.length);
        assertEquals(app.getString(R.string.privacy_terms), text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals(app.getString(R.string.privacy_policy), text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        // Every coloured span, not only the linked ones, must use the theme accent colour.
        for (ForegroundColorSpan colour : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            assertEquals(app.getColor(R.color.theme_accent), colour.getForegroundColor());
        }

        // Mode 1 also shows the agreement on a fresh launch, while mode 0 hides it. Fixture.reset
        // leaves the mode at 2.
        App.mode = 1;
        assertEquals(View.VISIBLE, launch().findViewById(R.id.agreement_layout).getVisibility());
        App.mode = 0;
        assertEquals(View.GONE, launch().findViewById(R.id.agreement_layout).getVisibility());
    }

    @Test
    public void agreeStoresConsentStartsTheSdksAndOpensTheGame() {
        SActivity activity = launch();
        activity.findViewById(R.id.btn_agree).performClick();
        assertTrue(AdSwitches.isPrivacyAgreed());
        assertEquals(View.GONE, activity.findViewById(R.id.agreement_layout).getVisibility());
        // The agree click adds a report to ShadowApp.data and starts the analytics SDK at once.
        // The rest of the SDK set-up runs on the looper, which is why sdkInitialized is checked
        // only after the idle.
        assertTrue(ShadowApp.data.contains("101=2"));
        assertTrue(UMConfigure.getInitStatus());
        Fixture.idle(0);
        assertTrue(app.sdkInitialized);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The launch screen finishes after handing over to the game.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declineShowsTheMessageAndClosesWithoutStartingAnything() {
        SActivity activity = launch();
        activity.findViewById(R.id.btn_disagree).performClick();
        // 2000 ms covers the delay before the decline message and the close.
        Fixture.idle(2000);
        assertEquals(app.getString(R.string.privacy_declined_message), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(app.sdkInitialized);
        // Declining records no report and starts no screen.
        assertTrue(ShadowApp.data.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void laterLaunchSkipsTheDialogAndOpensTheGameAfterTwoSeconds() {
        // Writes consent straight into the app's default preferences file, as a returning user
        // would already have it.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(AdKeys.keyPrivacyAgreed, true).commit();
        SActivity activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.agreement_layout).getVisibility());
        // keyAdShown and keyPrivacyAgreed are one preference ("" at run time): writing keyAdShown clears the consent
        assertFalse(AdSwitches.isPrivacyAgreed());
        // 1900 ms is just short of the two-second delay, so the game start appears only after the
        // next 100 ms.
        Fixture.idle(1900);
        assertNull(shadowOf(activity).getNextStartedActivity());
        Fixture.idle(100);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void policyLinksOpenTheirPagesInWActivity() {
        SActivity activity = launch();
        TextView view = activity.findViewById(R.id.agreement_text);
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Calling onClick on the spans directly avoids having to find touch positions in the text.
        links[0].onClick(view);
        Intent terms = shadowOf(activity).getNextStartedActivity();
        // The page URL is the configured base with the package name appended, passed to the next
        // screen as an intent extra.
        assertEquals(AdConfig.inst().protocolUrl + app.getPackageName(), terms.getStringExtra(""));
        links[1].onClick(view);
        assertEquals(AdConfig.inst().privacyUrl + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getStringExtra(""));

        WActivity page = Robolectric.buildActivity(WActivity.class, terms).setup().get();
        // WActivity's WebView is the first child of its content view, and it must load exactly the
        // URL from the extra.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(terms.getStringExtra(""), shadowOf(web).getLastLoadedUrl());
    }
}
