package com.vungle.publisher;

import android.content.Context;
import android.text.TextUtils;

import standin.StandIn;

/**
 * Stand-in for the Vungle Publisher SDK 3.x VunglePub (not the vendor's code): init caches an ad
 * and reports onAdPlayableChanged(true) on a later main-loop turn when the app id is not empty,
 * onAdUnavailable when it is. playAd on a playable ad reports onAdStart, then on a later turn the
 * completed view and onAdEnd, as a player closing it would; the next ad is cached afterwards, as
 * the vendor's SDK caches on its own.
 */
public class VunglePub {

    private static final VunglePub INSTANCE = new VunglePub();

    private String appId = null;
    private EventListener[] listeners = new EventListener[0];
    private boolean playable = false;
    private boolean caching = false;
    private boolean paused = false;

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
        if (!playable && !caching) {
            cacheAd();
        }
    }

    private void cacheAd() {
        caching = true;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                caching = false;
                if (TextUtils.isEmpty(appId)) {
                    for (EventListener l : listeners) {
                        l.onAdUnavailable("empty app id");
                    }
                    return;
                }
                playable = true;
                for (EventListener l : listeners) {
                    l.onAdPlayableChanged(true);
                }
            }
        });
    }

    public void setEventListeners(EventListener... listeners) {
        this.listeners = listeners == null ? new EventListener[0] : listeners;
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public void playAd() {
        if (!playable) {
            return;
        }
        playable = false;
        for (EventListener l : listeners) {
            l.onAdStart();
            l.onAdPlayableChanged(false);
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : listeners) {
                    l.onVideoView(true, 15000, 15000);
                    l.onAdEnd(false);
                }
                cacheAd();
            }
        });
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }
}
