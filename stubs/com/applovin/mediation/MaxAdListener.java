// Stand-in for the AppLovin MAX SDK (com.applovin.mediation), an ad service that is not rebuilt
// here: no ad network can be reached, so every load answers "no fill" on the main thread.
package com.applovin.mediation;

public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, MaxError error);

    /** The failure every load gets here, delivered on the main thread. */
    static void noFill(java.util.function.Consumer<MaxError> callback) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.accept(new MaxError() {
        }));
    }
}
