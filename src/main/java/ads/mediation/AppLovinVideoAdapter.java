/*
 * Provides rewarded video through AppLovin's incentivized interstitial, as one shared instance.
 * cacheVideo creates the interstitial on first use and preloads when the base class allows,
 * reporting each result to the Video AdState. adVideo shows a preloaded ad; when the ad is hidden
 * it reports reward and close and preloads the next one. cacheVideo must run before adVideo, since
 * incentivizedAd starts null.
 */
package ads.mediation;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.obvadex.commons.ads.AdType;

public class AppLovinVideoAdapter extends AdNetwork {

    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    public static AppLovinVideoAdapter instance = new AppLovinVideoAdapter();

    private AppLovinVideoAdapter(){
        this.name = "applovin";
        this.shortName = "AL";
    }

    private AppLovinIncentivizedInterstitial incentivizedAd = null;

    @Override
    protected void initAdapter(){
        adStatuses.put(AdType.Video, new AdState(AdType.Video, getShortName()));
    }

    @Override
    public void adVideo(){
        if(incentivizedAd.isAdReadyToDisplay()){
            adStatuses.get(AdType.Video).onShow();
            incentivizedAd.show(mActivity , null , null , new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {

                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    // Reward and close are both reported whenever the ad is hidden; no playback
                    // listener is passed to show.
                    adStatuses.get(AdType.Video).onReward();
                    adStatuses.get(AdType.Video).onClose();
                    cacheVideo();
                }
            } , null);
        }
    }

    @Override
    public void setIds(String ids){

    }

    @Override
    protected void cacheVideo(){
        AdType video = AdType.Video;
        if (incentivizedAd == null) {
            incentivizedAd = AppLovinIncentivizedInterstitial.create(mActivity.getApplicationContext());
        }
        if(getCanLoadAd(video)){
            adStatuses.get(video).markCached();
            // The state is marked cached before the preload starts; a failure retries through
            // cacheVideo, which is gated again by getCanLoadAd.
            incentivizedAd.preload(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    adStatuses.get(AdType.Video).onLoadSuccess();
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    adStatuses.get(AdType.Video).onLoadFailed(new TaggedId("" , errorCode));
                    cacheVideo();
                }
            });
        }
    }
}
