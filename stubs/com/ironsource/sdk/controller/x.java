// Stand-in for a type of the ironSource ad SDK (com.ironsource.sdk), an ad service that is not
// rebuilt here: only what the first commit's controller class x$2 uses.
package com.ironsource.sdk.controller;

import com.ironsource.sdk.g.d.e;
import com.ironsource.sdk.j.a.a_2;

import java.util.EnumMap;
import java.util.Map;

public class x {
    /** The log tag. */
    public String a = "IronSourceAdsPublisherAgent";
    /** The offerwall listener. */
    public OfferwallListener O;
    /** The product listener registered for each ad type. */
    final Map<e, a_2> listeners = new EnumMap<>(e.class);

    public interface OfferwallListener {
        void onOfferwallInitFail(String description);

        void onGetOWCreditsFailed(String description);
    }

    static a_2 access$8200(x controller, e adType) {
        return controller.listeners.get(adType);
    }
}
