/** Stand-in for the AppLovin SDK's AppLovinAdClickListener (not the vendor's code): a click on a shown ad. */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
