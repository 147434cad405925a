/**
 * Stand-in for the AppLovin SDK's ad service (not the vendor's code): loadNextAd answers on a later
 * main-loop turn, with an ad when the SDK key is not empty, else with a failure.
 */
package com.applovin.sdk;

import android.text.TextUtils;

import standin.StandIn;

public class AppLovinAdService {
    private static final int NO_FILL = 204;

    private final String sdkKey;

    AppLovinAdService(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(sdkKey)) {
                    listener.failedToReceiveAd(NO_FILL);
                } else {
                    listener.adReceived(new AppLovinAd() {
                    });
                }
            }
        });
    }
}
