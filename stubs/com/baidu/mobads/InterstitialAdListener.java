package com.baidu.mobads;

/**
 * Stand-in for the Baidu Mobile Ads SDK's InterstitialAdListener (not the vendor's code): the
 * interstitial callbacks that BaiduInterstitial overrides.
 */
public interface InterstitialAdListener {
    void onAdClick(InterstitialAd ad);

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdPresent();

    void onAdReady();
}
