/** Stand-in for the AppLovin SDK's AppLovinAdDisplayListener (not the vendor's code): an ad shown and closed. */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
