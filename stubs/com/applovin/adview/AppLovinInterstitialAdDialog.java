/**
 * Stand-in for the AppLovin SDK's AppLovinInterstitialAdDialog (not the vendor's code), made by
 * AppLovinInterstitialAd.create: showAndRender reports displayed at once and hidden on a later
 * main-loop turn, as a player closing it would; dismiss closes it earlier.
 */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

import standin.StandIn;

public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener = null;
    private AppLovinAdClickListener clickListener = null;
    private AppLovinAd shownAd = null;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        this.displayListener = listener;
    }

    /** Kept for the API; nothing is drawn here, so there is no view to tap. */
    public void setAdClickListener(AppLovinAdClickListener listener) {
        this.clickListener = listener;
    }

    public void showAndRender(final AppLovinAd ad) {
        if (ad == null || shownAd != null) {
            return;
        }
        shownAd = ad;
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (shownAd == ad) {
                    dismiss();
                }
            }
        });
    }

    public void dismiss() {
        AppLovinAd ad = shownAd;
        if (ad == null) {
            return;
        }
        shownAd = null;
        if (displayListener != null) {
            displayListener.adHidden(ad);
        }
    }
}
