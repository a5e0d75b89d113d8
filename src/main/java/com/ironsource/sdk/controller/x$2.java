/*
 * Runnable that delivers an initialization-failure message based on the ad type. Rewarded video,
 * interstitial and banner go to a per-type listener from the controller. Offerwall and
 * offerwall-credit failures go to the controller's O callback. Any other type does nothing.
 */
package com.ironsource.sdk.controller;

import android.text.TextUtils;
import android.util.Log;

import com.ironsource.sdk.g.c;
import com.ironsource.sdk.g.d.e;
import com.ironsource.sdk.j.a.a_2;

final class x$2 implements Runnable {
    private x controller;
    private e adType;
    private c product;
    private String message;

    x$2(x controller, e adType, c product, String message) {
        this.controller = controller;
        this.adType = adType;
        this.product = product;
        this.message = message;
    }

    @Override
    public final void run() {
        if (e.RewardedVideo == adType || e.Interstitial == adType || e.Banner == adType) {
            // Skipped silently when the product is null or its b field is empty, so neither the
            // log nor the callback fires.
            if (product != null && !TextUtils.isEmpty(product.b)) {
                a_2 listener = x.access$8200(controller, adType);
                Log.d(controller.a, "onAdProductInitFailed (message:" + message + ")(" + adType + ")");

                // The looked-up listener may be null, so the message is logged even when nobody is
                // notified.
                if (listener != null) {
                    listener.a(adType, product.b, message);
                }
            }
        } else if (e.OfferWall == adType) {
            controller.O.onOfferwallInitFail(message);
        } else if (e.OfferWallCredits == adType) {
            controller.O.onGetOWCreditsFailed(message);
        }
    }
}
