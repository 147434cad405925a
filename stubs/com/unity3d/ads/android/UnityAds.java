package com.unity3d.ads.android;

import android.app.Activity;
import android.text.TextUtils;

import standin.StandIn;

/**
 * Stand-in for the Unity Ads 1.x UnityAds class (not the vendor's code): init fetches on a later
 * main-loop turn, onFetchCompleted when the game id is not empty, onFetchFailed when it is. show
 * on a fetched ad reports onShow and onVideoStarted, then on a later turn onVideoCompleted and
 * onHide, as a player closing it would; the next ad is fetched afterwards, as the vendor's SDK
 * fetches on its own.
 */
public final class UnityAds {

    private static String gameId = null;
    private static IUnityAdsListener listener = null;
    private static Activity currentActivity = null;
    private static String zone = null;
    private static boolean canShow = false;
    private static boolean fetching = false;

    private UnityAds() {
    }

    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.gameId = gameId;
        UnityAds.listener = listener;
        currentActivity = activity;
        if (!canShow && !fetching) {
            fetch();
        }
    }

    private static void fetch() {
        fetching = true;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                fetching = false;
                if (TextUtils.isEmpty(gameId)) {
                    if (listener != null) {
                        listener.onFetchFailed();
                    }
                    return;
                }
                canShow = true;
                if (listener != null) {
                    listener.onFetchCompleted();
                }
            }
        });
    }

    public static void changeActivity(Activity activity) {
        currentActivity = activity;
    }

    public static boolean canShowAds() {
        return canShow;
    }

    public static void setZone(String zoneId) {
        zone = zoneId;
    }

    public static boolean show() {
        if (!canShow) {
            return false;
        }
        canShow = false;
        if (listener != null) {
            listener.onShow();
            listener.onVideoStarted();
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoCompleted(zone, false);
                    listener.onHide();
                }
                fetch();
            }
        });
        return true;
    }
}
