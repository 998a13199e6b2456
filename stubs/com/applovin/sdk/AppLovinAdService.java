// Stand-in for AppLovin's ad service (an ad service, not served here): every load fails with no fill.
package com.applovin.sdk;

public class AppLovinAdService {

    private static final int NO_FILL = 204;

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        // Always fails at once, unlike AppLovin, which requests an ad.
        listener.failedToReceiveAd(NO_FILL);
    }
}
