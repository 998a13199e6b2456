// Stand-in for the AppLovin ad SDK (an ad service, not served here): its ad service has no ad to give.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    public static void initializeSdk(Context context) {
    }

    public static AppLovinSdk getInstance(Context context) {
        // A new object each call, unlike AppLovin's shared instance.
        return new AppLovinSdk();
    }

    public AppLovinAdService getAdService() {
        return new AppLovinAdService();
    }
}
