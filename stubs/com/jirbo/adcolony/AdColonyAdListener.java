package com.jirbo.adcolony;

/**
 * Stand-in for the AdColony SDK's AdColonyAdListener (not the vendor's code): start and end of a
 * shown ad.
 */
public interface AdColonyAdListener {
    void onAdColonyAdStarted(AdColonyV4VCAd ad);

    void onAdColonyAdAttemptFinished(AdColonyV4VCAd ad);
}
