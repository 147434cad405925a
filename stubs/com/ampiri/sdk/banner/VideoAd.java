package com.ampiri.sdk.banner;

import android.app.Activity;
import android.text.TextUtils;

import com.ampiri.sdk.listeners.AdEventCallback;
import com.ampiri.sdk.mediation.ResponseStatus;

import standin.StandIn;

/**
 * Stand-in for the Ampiri SDK's VideoAd (not the vendor's code): loadAd answers on a later
 * main-loop turn, onAdLoaded when the ad unit id is not empty, onAdFailed when it is. showAd on a
 * loaded ad reports onAdOpened, then on a later turn onAdCompleted and onAdClosed, as a player
 * closing it would.
 */
public class VideoAd {

    private final String adUnitId;
    private final AdEventCallback callback;
    private boolean loaded = false;

    public VideoAd(Activity activity, String adUnitId, AdEventCallback callback) {
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    public void loadAd() {
        loaded = false;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    callback.onAdFailed(ResponseStatus.ERROR);
                } else {
                    loaded = true;
                    callback.onAdLoaded();
                }
            }
        });
    }

    public void showAd() {
        if (!loaded) {
            return;
        }
        loaded = false;
        callback.onAdOpened();
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdCompleted();
                callback.onAdClosed();
            }
        });
    }
}
