package com.jaltalor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import resources.app.R;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @Test
    public void firstLaunchShowsAgreement() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        SActivity activity = Robolectric.buildActivity(SActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.agreement_layout).getVisibility());
    }
}
