/*
 * Adapts the Unity Ads rewarded video SDK to the AdNetwork base, tracking a single ad type, Video.
 * initAdapter registers its AdState, setIds fills in the id, and cacheVideo initialises the SDK
 * with that id and this object as listener. SDK callbacks then report load success or failure,
 * reward and close to that same AdState. adVideo shows the video in the rewardedVideoZone zone.
 */
package com.obvadex.commons.ads.mediation.unity;

import android.app.Activity;

import com.obvadex.commons.ads.AdType;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import ads.mediation.AppConfig;
import ads.mediation.AdNetwork;
import ads.mediation.AdState;
import ads.mediation.TaggedId;

public class UnityAdapter extends AdNetwork implements IUnityAdsListener {

    /**
     * Single shared instance; the private constructor keeps other code from creating more.
     */
    public static UnityAdapter instance = new UnityAdapter();

    private UnityAdapter() {
        name = "unity";
        shortName = "U3";
    }

    @Override
    protected void cacheVideo() {
        // Nothing is initialised unless the base class allows loading a Video ad.
        if (getCanLoadAd(AdType.Video)) {
            UnityAds.init(mActivity, adStatuses.get(AdType.Video).adId, this);
            UnityAds.changeActivity(mActivity);
            // Marked cached right after init, before onFetchCompleted or onFetchFailed reports the
            // actual load result.
            adStatuses.get(AdType.Video).markCached();
        }
    }

    @Override
    public void onHide() {
        adStatuses.get(AdType.Video).onClose();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onVideoCompleted(String placementId, boolean skipByUser) {
        // A video the user skipped earns no reward.
        if (!skipByUser) {
            adStatuses.get(AdType.Video).onReward();
        }
    }

    @Override
    public void onFetchCompleted() {
        adStatuses.get(AdType.Video).onLoadSuccess();
    }

    @Override
    public void onFetchFailed() {
        adStatuses.get(AdType.Video).onLoadFailed(new TaggedId("", 0));
    }


    @Override
    public void setIds(String data) {
        // The data argument is ignored; the id always comes from AppConfig.unityGameId.
        adStatuses.get(AdType.Video).adId = AppConfig.unityGameId;
    }

    @Override
    public void adVideo() {
        if (UnityAds.canShowAds()) {
            // Records the show before handing control to the SDK; when no ad is ready nothing is
            // recorded or shown.
            adStatuses.get(AdType.Video).onShow();
            UnityAds.setZone("rewardedVideoZone");
            UnityAds.show();
        }
    }

    @Override
    protected void initAdapter() {
        // cacheVideo, adVideo, setIds and the load, reward and close callbacks all read this
        // entry, so it must be registered before them.
        adStatuses.put(AdType.Video, new AdState(AdType.Video, getShortName()));
    }

    @Override
    public void onResume(Activity activity) {
        // Points the SDK at the activity that has just resumed.
        UnityAds.changeActivity(activity);
    }

}
