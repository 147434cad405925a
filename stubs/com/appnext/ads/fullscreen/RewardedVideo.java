/**
 * Stand-in for the Appnext SDK's RewardedVideo (not the vendor's code): loadAd answers on a later
 * main-loop turn, loaded when the placement id is not empty, else an error; showAd reports the
 * video ended on a later turn, then the close on a turn after that.
 */
package com.appnext.ads.fullscreen;

import android.content.Context;
import android.text.TextUtils;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnVideoEnded;

import standin.StandIn;

public class RewardedVideo {
    private final String placementId;
    private OnAdLoaded onAdLoaded = null;
    private OnAdError onAdError = null;
    private OnAdClosed onAdClosed = null;
    private OnAdClicked onAdClicked = null;
    private OnVideoEnded onVideoEnded = null;
    private boolean loaded = false;

    public RewardedVideo(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        this.onAdLoaded = callback;
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        this.onAdError = callback;
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
        this.onAdClosed = callback;
    }

    /** Kept for the API; nothing is drawn here, so there is no view to tap. */
    public void setOnAdClickedCallback(OnAdClicked callback) {
        this.onAdClicked = callback;
    }

    public void setOnVideoEndedCallback(OnVideoEnded callback) {
        this.onVideoEnded = callback;
    }

    public void loadAd() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    loaded = false;
                    if (onAdError != null) {
                        onAdError.adError("No Ads");
                    }
                } else {
                    loaded = true;
                    if (onAdLoaded != null) {
                        onAdLoaded.adLoaded();
                    }
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void showAd() {
        if (!loaded) {
            return;
        }
        loaded = false;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (onVideoEnded != null) {
                    onVideoEnded.videoEnded();
                }
                StandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onAdClosed != null) {
                            onAdClosed.onAdClosed();
                        }
                    }
                });
            }
        });
    }
}
