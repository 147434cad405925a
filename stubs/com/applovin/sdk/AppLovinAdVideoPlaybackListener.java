/**
 * Stand-in for the AppLovin SDK's AppLovinAdVideoPlaybackListener (not the vendor's code): only
 * types the playback argument of AppLovinIncentivizedInterstitial.show (the project passes null);
 * told when the video has ended.
 */
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
