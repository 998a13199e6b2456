// Stand-in for AppLovin's interstitial (an ad service, not served here): with no ad, show() shows nothing.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {

    public static AppLovinInterstitialAd create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAd();
    }

    public void show() {
    }
}
