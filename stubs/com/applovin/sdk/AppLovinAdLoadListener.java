/** Stand-in for the AppLovin SDK's AppLovinAdLoadListener (not the vendor's code): answer to an ad load. */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
