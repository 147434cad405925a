package com.jirbo.adcolony;

/**
 * Stand-in for the AdColony SDK's AdColonyAdAvailabilityListener (not the vendor's code): a zone's
 * ad became available or not.
 */
public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
