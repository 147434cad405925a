package com.vungle.publisher;

/**
 * Stand-in for the Vungle Publisher SDK 3.x EventListener (not the vendor's code): the callbacks
 * that VungleAdapter overrides.
 */
public interface EventListener {
    void onAdEnd(boolean wasCallToActionClicked);

    void onAdStart();

    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);

    void onAdUnavailable(String reason);

    void onAdPlayableChanged(boolean isAdPlayable);
}
