/*
 * Builds an x whose O field and listeners map record every callback they get into heard. It then
 * runs x$2 with six combinations of ad type, product and message, and checks which calls were
 * recorded and in what order.
 */
package com.ironsource.sdk.controller;

import static org.junit.Assert.assertEquals;

import com.ironsource.sdk.g.c;
import com.ironsource.sdk.g.d.e;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * x$2 routes an ad product's init failure by ad type.
 */
@RunWith(RobolectricTestRunner.class)
public class x2Test {
    private final List<String> heard = new ArrayList<>();

    @Test
    public void routesFailuresByAdType() {
        x controller = new x();
        controller.O = new x.OfferwallListener() {
            public void onOfferwallInitFail(String message) {
                heard.add("offerwall " + message);
            }

            public void onGetOWCreditsFailed(String message) {
                heard.add("credits " + message);
            }
        };
        // Only RewardedVideo and Interstitial get a listener in the map; Banner gets none.
        controller.listeners.put(e.RewardedVideo, (type, product, message) -> heard.add(type + " " + product + " " + message));
        controller.listeners.put(e.Interstitial, (type, product, message) -> heard.add(type + " " + product + " " + message));

        new x$2(controller, e.RewardedVideo, new c("video"), "m1").run();
        new x$2(controller, e.Interstitial, new c(""), "m2").run();
        new x$2(controller, e.Interstitial, null, "m3").run();
        new x$2(controller, e.Banner, new c("banner"), "m4").run();
        new x$2(controller, e.OfferWall, new c("ow"), "m5").run();
        new x$2(controller, e.OfferWallCredits, null, "m6").run();

        // Of the six runs, only the first, fifth and sixth are expected to be heard. Both
        // Interstitial runs and the Banner run add nothing.
        assertEquals(List.of("RewardedVideo video m1", "offerwall m5", "credits m6"), heard);
    }
}
