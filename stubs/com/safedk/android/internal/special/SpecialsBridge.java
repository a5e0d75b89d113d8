// Stand-in for the SafeDK ad-monitoring bridge (com.safedk), part of the ad services that are not
// rebuilt here: it shows the interstitial as the ad SDK would.
package com.safedk.android.internal.special;

import android.app.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class SpecialsBridge {
    public static void interstitialAdShow(InterstitialAd ad, Activity activity) {
        ad.show(activity);
    }
}
