package com.facebook.ads;

import android.content.Context;
import android.text.TextUtils;

import standin.StandIn;

/**
 * Stand-in for the Facebook Audience Network SDK's InterstitialAd (not the vendor's code).
 * loadAd answers on a later main-loop turn: onAdLoaded for a non-empty placement id, onError for
 * an empty one. show() reports displayed, then dismissed on a later turn, as a player closing it
 * would. No network is called and no screen is opened.
 */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener = null;
    private boolean loaded = false;
    private boolean destroyed = false;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = !TextUtils.isEmpty(placementId);
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, new AdError(1001, "No fill"));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Returns false when no ad is loaded. A loaded ad is shown once. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                listener.onInterstitialDisplayed(InterstitialAd.this);
                StandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && listener != null) {
                            listener.onInterstitialDismissed(InterstitialAd.this);
                        }
                    }
                });
            }
        });
        return true;
    }

    /** After this no pending answer is delivered. */
    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
