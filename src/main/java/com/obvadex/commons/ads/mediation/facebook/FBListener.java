/*
 * Redeclares the click, load and error callbacks of Facebook's AdListener for implementers.
 */
package com.obvadex.commons.ads.mediation.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public interface FBListener extends AdListener {
    @Override
    void onAdClicked(Ad ad);

    @Override
    void onAdLoaded(Ad ad);

    @Override
    void onError(Ad ad, AdError adError);
}
