package com.jirbo.adcolony;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.StandIn;

/**
 * Stand-in for the AdColony SDK's AdColony class (not the vendor's code). configure answers for
 * each zone on a later main-loop turn through the availability listeners: available when the app
 * id and the zone id are not empty, not available when either is. A zone whose ad was shown is
 * filled again on a later turn, as the vendor's SDK refills its zones on its own.
 */
public final class AdColony {

    private static String appId = null;
    private static Activity activity = null;
    private static boolean paused = false;
    private static final Set<String> readyZones = new HashSet<String>();
    private static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<AdColonyV4VCListener>();
    private static final List<AdColonyAdAvailabilityListener> availabilityListeners =
            new ArrayList<AdColonyAdAvailabilityListener>();

    private AdColony() {
    }

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        AdColony.activity = activity;
        AdColony.appId = appId;
        if (zoneIds != null) {
            for (String zoneId : zoneIds) {
                fill(zoneId);
            }
        }
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.add(listener);
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        availabilityListeners.add(listener);
    }

    public static void pause() {
        paused = true;
    }

    public static void resume(Activity activity) {
        AdColony.activity = activity;
        paused = false;
    }

    static boolean isZoneReady(String zoneId) {
        return readyZones.contains(zoneId);
    }

    /** Plays the zone's ad: started now; reward and finish on a later turn; then the zone refills. */
    static void play(final AdColonyV4VCAd ad, final AdColonyAdListener listener) {
        readyZones.remove(ad.zoneId);
        if (listener != null) {
            listener.onAdColonyAdStarted(ad);
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                for (AdColonyV4VCListener l : new ArrayList<AdColonyV4VCListener>(v4vcListeners)) {
                    l.onAdColonyV4VCReward(true);
                }
                if (listener != null) {
                    listener.onAdColonyAdAttemptFinished(ad);
                }
                fill(ad.zoneId);
            }
        });
    }

    private static void fill(final String zoneId) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                boolean available = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(zoneId);
                if (available) {
                    readyZones.add(zoneId);
                }
                for (AdColonyAdAvailabilityListener l
                        : new ArrayList<AdColonyAdAvailabilityListener>(availabilityListeners)) {
                    l.onAdColonyAdAvailabilityChange(available, zoneId);
                }
            }
        });
    }
}
