package com.ampiri.sdk.mediation;

/**
 * Stand-in for the Ampiri SDK's ResponseStatus (not the vendor's code): the one failure status the
 * stand-in VideoAd reports.
 */
public enum ResponseStatus {
    ERROR
}
