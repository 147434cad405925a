package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's AdSettings (not the vendor's code). The
 * project only probes this class by name (AdAvailability.isSdkPresent) to see whether the SDK is
 * present, so it has no members.
 */
public class AdSettings {
    private AdSettings() {
    }
}
