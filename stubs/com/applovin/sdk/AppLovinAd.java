// Stand-in for an AppLovin ad (an ad service, not served here): the stand-in service never gives one.
package com.applovin.sdk;

public interface AppLovinAd {
}
