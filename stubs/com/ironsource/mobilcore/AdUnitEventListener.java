package com.ironsource.mobilcore;

/**
 * Stand-in for ironSource mobileCore's AdUnitEventListener (not the vendor's code): the ad unit
 * event callback AdController implements, with the one event type it checks.
 */
public interface AdUnitEventListener {

    enum EVENT_TYPE {
        AD_UNIT_READY
    }

    void onAdUnitEvent(MobileCore.AD_UNITS adUnit, EVENT_TYPE eventType);
}
