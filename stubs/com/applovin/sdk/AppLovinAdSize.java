// Stand-in for AppLovin's ad sizes (an ad service, not served here).
package com.applovin.sdk;

public class AppLovinAdSize {

    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();
}
