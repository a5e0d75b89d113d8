// Stand-in for a type of the ironSource ad SDK (com.ironsource.sdk), an ad service that is not
// rebuilt here: only what the first commit's controller class x$2 uses.
package com.ironsource.sdk.g;

public class d {
    /** The ad product types. */
    public enum e {
        RewardedVideo, Interstitial, Banner, OfferWall, OfferWallCredits
    }
}
