/**
 * Stand-in for the Appnext SDK's RewardedVideo (not the vendor's code): loads as the
 * Interstitial stand-in does; showAd reports the video ended on a later main-loop turn, then the
 * close after it.
 */
package com.appnext.ads.fullscreen;

import android.content.Context;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnVideoEnded;

import standin.StandIn;

public class RewardedVideo extends Interstitial {
    private OnVideoEnded onVideoEnded = null;

    public RewardedVideo(Context context, String placementId) {
        super(context, placementId);
    }

    public void setOnVideoEndedCallback(OnVideoEnded callback) {
        this.onVideoEnded = callback;
    }

    @Override
    public void showAd() {
        if (!isAdLoaded()) {
            return;
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (onVideoEnded != null) {
                    onVideoEnded.videoEnded();
                }
            }
        });
        super.showAd();
    }
}
