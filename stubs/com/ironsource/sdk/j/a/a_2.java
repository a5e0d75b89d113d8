// Stand-in for a type of the ironSource ad SDK (com.ironsource.sdk), an ad service that is not
// rebuilt here: only what the first commit's controller class x$2 uses.
package com.ironsource.sdk.j.a;

import com.ironsource.sdk.g.d.e;

public interface a_2 {
    /** Reports that the product of the given type failed to initialise. */
    void a(e adType, String productName, String message);
}
