/**
 * Stand-in for the AppLovin SDK's AppLovinAdVideoPlaybackListener (not the vendor's code): only
 * types the playback argument of AppLovinIncentivizedInterstitial.show (the project passes null).
 */
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
}
