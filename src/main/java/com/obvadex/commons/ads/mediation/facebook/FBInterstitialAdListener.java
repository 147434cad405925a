/*
 * Interface redeclaring the five Facebook interstitial callbacks, so implementers handle clicks,
 * loads, errors, display and dismissal.
 */
package com.obvadex.commons.ads.mediation.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public interface FBInterstitialAdListener extends InterstitialAdListener {
    @Override
    void onAdClicked(Ad ad);

    @Override
    void onAdLoaded(Ad ad);

    @Override
    void onError(Ad ad, AdError adError);

    @Override
    void onInterstitialDismissed(Ad ad);

    @Override
    void onInterstitialDisplayed(Ad ad);
}
