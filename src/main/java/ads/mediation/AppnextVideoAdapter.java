/*
 * Provides rewarded video through Appnext, as one shared instance. setIds copies the second
 * configured Appnext tag into the Video AdState's adId. cacheVideo builds the RewardedVideo once
 * with that id and wires its callbacks to the AdState, then marks it cached and loads. Errors and
 * closes call cacheVideo again, and getIsAdReady starts caching again when the base state reports
 * ready but the SDK has no ad. adVideo needs cacheVideo to have built rewardedVideo first.
 */
package ads.mediation;

import com.appnext.ads.fullscreen.RewardedVideo;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnVideoEnded;
import com.obvadex.commons.ads.AdType;

public class AppnextVideoAdapter extends AdNetwork {

    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    public static AppnextVideoAdapter instance = new AppnextVideoAdapter();

    private AppnextVideoAdapter(){
        this.name = "appnext";
        this.shortName = "AN";
    }

    private RewardedVideo rewardedVideo = null;

    @Override
    protected void initAdapter(){
        adStatuses.put(AdType.Video, new AdState(AdType.Video, getShortName()));
    }

    @Override
    public void adVideo(){
        if(rewardedVideo.isAdLoaded()){
            adStatuses.get(AdType.Video).onShow();
            rewardedVideo.showAd();
        }
    }

    @Override
    public void setIds(String ids){
        // Reads AppConfig.appnextIds, not the parameter; the second tag is the video id. With
        // fewer than two tags, adId keeps its current value.
        if(AppConfig.appnextIds.length >= 2) {
            adStatuses.get(AdType.Video).adId = AppConfig.appnextIds[1];
        }
    }

    @Override
    protected void cacheVideo(){
        AdType video = AdType.Video;
        if(getCanLoadAd(video)){
            if (rewardedVideo == null) {
                // adId is read only here, so a later setIds does not change the id of the existing
                // RewardedVideo.
                rewardedVideo = new RewardedVideo(mActivity, adStatuses.get(video).adId);
                rewardedVideo.setOnAdLoadedCallback(new OnAdLoaded() {
                    @Override
                    public void adLoaded() {
                        adStatuses.get(AdType.Video).onLoadSuccess();
                    }
                });
                rewardedVideo.setOnAdErrorCallback(new OnAdError() {
                    @Override
                    public void adError(String error) {
                        // The error text becomes the tag with code 0, and loading is retried
                        // through cacheVideo, which is gated by getCanLoadAd.
                        adStatuses.get(AdType.Video).onLoadFailed(new TaggedId(error , 0));
                        cacheVideo();
                    }
                });
                rewardedVideo.setOnAdClosedCallback(new OnAdClosed() {
                    @Override
                    public void onAdClosed() {
                        adStatuses.get(AdType.Video).onClose();
                        cacheVideo();
                    }
                });
                rewardedVideo.setOnVideoEndedCallback(new OnVideoEnded() {
                    @Override
                    public void videoEnded() {
                        // Reward is reported only from videoEnded; closing reports onClose alone.
                        adStatuses.get(AdType.Video).onReward();
                    }
                });
                rewardedVideo.setOnAdClickedCallback(new OnAdClicked() {
                    @Override
                    public void adClicked() {
                        adStatuses.get(AdType.Video).onClick();
                    }
                });
            }
            // Runs on every allowed call, after the first such call has built and wired the ad
            // object.
            adStatuses.get(video).markCached();
            rewardedVideo.loadAd();
        }
    }
    
    @Override
    public boolean getIsAdReady(AdType adType) {
        boolean isAdReady = false;

        if(adType == AdType.Video) {
            if (super.getIsAdReady(adType)) {
                if (!rewardedVideo.isAdLoaded()) {
                    // The base state says ready but the SDK holds no ad: setMode(0, "") is
                    // applied, a new load is requested and false is returned.
                    this.adStatuses.get(adType).setMode(0, "");
                    cacheVideo();
                } else {
                    isAdReady = true;
                }
            }
        } else {
            isAdReady = super.getIsAdReady(adType);
        }
        return isAdReady;
    }
}
