/** Stand-in for the AppLovin SDK's AppLovinNativeAdLoadListener (not the vendor's code): answer to a native load. */
package com.applovin.nativeAds;

import java.util.List;

public interface AppLovinNativeAdLoadListener {
    /** The list holds AppLovinNativeAd items. */
    void onNativeAdsLoaded(List nativeAds);

    void onNativeAdsFailedToLoad(int errorCode);
}
