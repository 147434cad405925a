package com.inmobi.ads;

import android.content.Context;

import java.util.Map;

import standin.StandIn;

/**
 * Stand-in for the InMobi SDK's InMobiInterstitial (not the vendor's code): load answers on a
 * later main-loop turn, onAdLoadSucceeded when the placement id is not 0, onAdLoadFailed when it
 * is. show on a ready ad reports onAdDisplayed, then onAdDismissed on a later turn, as a player
 * closing it would. The stand-in has nothing to tap, so it never reports onAdInteraction.
 */
public class InMobiInterstitial {

    /** Stand-in for InMobiInterstitial.InterstitialAdListener. */
    public interface InterstitialAdListener {
        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdDismissed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);
    }

    private final long placementId;
    private final InterstitialAdListener listener;
    private boolean ready = false;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        ready = false;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (placementId == 0) {
                    listener.onAdLoadFailed(InMobiInterstitial.this,
                            new InMobiAdRequestStatus("Invalid placement id"));
                } else {
                    ready = true;
                    listener.onAdLoadSucceeded(InMobiInterstitial.this);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        listener.onAdDisplayed(this);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissed(InMobiInterstitial.this);
            }
        });
    }
}
