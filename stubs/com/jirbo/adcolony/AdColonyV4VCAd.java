package com.jirbo.adcolony;

/**
 * Stand-in for the AdColony SDK's AdColonyV4VCAd (not the vendor's code): a rewarded ad of one
 * zone. show on a ready zone reports onAdColonyAdStarted, then on a later main-loop turn the
 * reward to the V4VC listeners and onAdColonyAdAttemptFinished, as a player closing it would.
 */
public class AdColonyV4VCAd {

    final String zoneId;
    private AdColonyAdListener listener = null;

    public AdColonyV4VCAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isReady() {
        return AdColony.isZoneReady(zoneId);
    }

    public void show() {
        if (isReady()) {
            AdColony.play(this, listener);
        }
    }
}
