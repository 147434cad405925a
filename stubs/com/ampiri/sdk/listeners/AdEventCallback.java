package com.ampiri.sdk.listeners;

import com.ampiri.sdk.mediation.ResponseStatus;

/**
 * Stand-in for the Ampiri SDK's AdEventCallback (not the vendor's code): the callbacks that
 * AmpiriVideoNetwork overrides.
 */
public interface AdEventCallback {
    void onAdLoaded();

    void onAdFailed(ResponseStatus responseStatus);

    void onAdClosed();

    void onAdClicked();

    void onAdCompleted();

    void onAdOpened();
}
