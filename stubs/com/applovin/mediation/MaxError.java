// Stand-in for the AppLovin MAX SDK (com.applovin.mediation), an ad service that is not rebuilt
// here: no ad network can be reached, so every load answers "no fill" on the main thread.
package com.applovin.mediation;

public interface MaxError {
}
