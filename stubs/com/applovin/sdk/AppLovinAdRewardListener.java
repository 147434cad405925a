/**
 * Stand-in for the AppLovin SDK's AppLovinAdRewardListener (not the vendor's code): only types the
 * reward argument of AppLovinIncentivizedInterstitial.show (the project passes null); told when the
 * video has been watched to the end.
 */
package com.applovin.sdk;

public interface AppLovinAdRewardListener {
    void userRewardVerified(AppLovinAd ad);
}
