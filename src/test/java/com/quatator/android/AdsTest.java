/*
 * Drives Global_oj.ads through rounds set up in the get_data preferences. It checks the stored
 * countdown, the rate dialog and its buttons, and the ad objects left behind once the app has
 * started.
 */
package com.quatator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.quatator.android.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The ad countdown, the rate prompt and the ads' no-fill fallbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTestBase {

    private SharedPreferences prefs() {
        return app.getSharedPreferences("get_data", Context.MODE_PRIVATE);
    }

    /**
     * Writes both counters before the call so that each round starts from a known state. It also
     * clears earlier dialogs, so getLatestDialog only sees a dialog that this round opened.
     */
    private void round(int display, int count) {
        prefs().edit().putInt("display_ads", display).putInt("count_get_ads", count).commit();
        ShadowDialog.reset();
        Global_oj.ads(0);
        idle();
    }

    @Test
    public void countdownLoadsAdsAndRatePromptOnEvenRounds() {
        MainActivity main = start(null);
        assertEquals("the start preloads and counts down from 2", 1, prefs().getInt("display_ads", -1));
        assertNotNull("AdMob's no-fill switched to AppLovin", Global_oj.interstitialAdmax);
        // The fallback interstitial has loaded nothing, so isReady is false.
        assertFalse(Global_oj.interstitialAdmax.isReady());
        FrameLayout native_ad = main.findViewById(R.id.fl_adplaceholder2);
        assertEquals("the native ad row stays empty", 0, native_ad.getChildCount());

        round(0, 0);
        assertNull("round 0 loads an ad", ShadowDialog.getLatestDialog());
        // From count 0 the round stores count 1 and a new display_ads between 3 and 7. The ranges
        // asserted after counts 7 and 12 narrow to 2 to 5 and 1 to 5.
        assertEquals(1, prefs().getInt("count_get_ads", -1));
        int next = prefs().getInt("display_ads", -1);
        assertTrue(next >= 3 && next <= 7);
        round(0, 7);
        assertNull("odd rounds load an ad", ShadowDialog.getLatestDialog());
        next = prefs().getInt("display_ads", -1);
        assertTrue(next >= 2 && next <= 5);
        round(0, 12);
        next = prefs().getInt("display_ads", -1);
        assertTrue(next >= 1 && next <= 5);

        round(0, 2);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Later dismisses the dialog without storing rate_app.
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(rate.isShowing());
        assertFalse(prefs().getBoolean("rate_app", false));

        round(0, 4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens the store page for this package and stores rate_app. After
        // that, the round at count 6 shows no dialog.
        assertEquals(Uri.parse("market://details?id=com.quatator.android"), shadowOf(main).getNextStartedActivity().getData());
        assertTrue(prefs().getBoolean("rate_app", false));
        round(0, 6);
        assertNull("a rated app is not asked again", ShadowDialog.getLatestDialog());

        prefs().edit().putBoolean("remove_ads", true).commit();
        // With remove_ads set, display_ads keeps the 3 that round wrote before the call.
        round(3, 1);
        assertEquals("remove_ads stops the countdown", 3, prefs().getInt("display_ads", -1));
    }
}
