package com.google.ads.mediation.admob;

/**
 * Stand-in for the Google Mobile Ads SDK's AdMobAdapter (not the vendor's code). The project only
 * uses its class as the key of the network extras bundle in AdRequest.Builder, so it has no
 * members.
 */
public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
