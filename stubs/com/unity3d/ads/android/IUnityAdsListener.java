package com.unity3d.ads.android;

/**
 * Stand-in for the Unity Ads 1.x IUnityAdsListener (not the vendor's code): the callbacks that
 * UnityAdapter overrides.
 */
public interface IUnityAdsListener {
    void onHide();

    void onShow();

    void onVideoStarted();

    void onVideoCompleted(String rewardItemKey, boolean skipped);

    void onFetchCompleted();

    void onFetchFailed();
}
