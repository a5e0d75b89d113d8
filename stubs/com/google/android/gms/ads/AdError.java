// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), an ad service that is not
// rebuilt here: no ad network can be reached, so every load answers "no fill" on the main thread.
package com.google.android.gms.ads;

public class AdError {
    public AdError(int code, String message) {
    }
}
