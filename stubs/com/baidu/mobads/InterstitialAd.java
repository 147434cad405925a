package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import standin.StandIn;

/**
 * Stand-in for the Baidu Mobile Ads SDK's InterstitialAd (not the vendor's code): loadAd answers on
 * a later main-loop turn, onAdReady when the ad place id is not empty, onAdFailed when it is.
 * showAd on a ready ad reports onAdPresent, then onAdDismissed on a later turn, as a player closing
 * it would.
 */
public class InterstitialAd {

    private final String adPlaceId;
    private InterstitialAdListener listener = null;
    private boolean ready = false;

    public InterstitialAd(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ready = false;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adPlaceId)) {
                    if (listener != null) {
                        listener.onAdFailed("empty ad place id");
                    }
                } else {
                    ready = true;
                    if (listener != null) {
                        listener.onAdReady();
                    }
                }
            }
        });
    }

    public void showAd(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        if (listener != null) {
            listener.onAdPresent();
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }
        });
    }
}
