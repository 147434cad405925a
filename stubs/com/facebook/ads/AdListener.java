package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's AdListener (not the vendor's code): the
 * callbacks of banner and native ads.
 */
public interface AdListener {
    void onAdClicked(Ad ad);

    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError adError);
}
