/**
 * Stand-in for the AppLovin SDK's native ad service (not the vendor's code), made by
 * AppLovinSdk.getNativeAdService(): loadNativeAds answers on a later main-loop turn with that many
 * ads when the SDK key is not empty, else with a failure.
 */
package com.applovin.nativeAds;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

public class AppLovinNativeAdService {
    private static final int NO_FILL = 204;

    private final String sdkKey;

    public AppLovinNativeAdService(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public void loadNativeAds(final int count, final AppLovinNativeAdLoadListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(sdkKey)) {
                    listener.onNativeAdsFailedToLoad(NO_FILL);
                    return;
                }
                List<AppLovinNativeAd> ads = new ArrayList<AppLovinNativeAd>();
                for (int i = 0; i < Math.max(count, 1); i++) {
                    ads.add(new AppLovinNativeAd(sdkKey));
                }
                listener.onNativeAdsLoaded(ads);
            }
        });
    }
}
