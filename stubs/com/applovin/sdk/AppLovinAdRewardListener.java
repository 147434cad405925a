/**
 * Stand-in for the AppLovin SDK's AppLovinAdRewardListener (not the vendor's code): only types the
 * reward argument of AppLovinIncentivizedInterstitial.show (the project passes null).
 */
package com.applovin.sdk;

public interface AppLovinAdRewardListener {
}
