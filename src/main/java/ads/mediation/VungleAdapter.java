/*
 * Connects the Vungle SDK to AdNetwork for video ads only. cacheVideo starts the SDK with
 * AppConfig.vungleAppId and attaches the listener. The listener then turns SDK events into calls
 * on the single Video AdState: becoming playable is a load success, being unavailable is a load
 * failure, and the end of an ad gives reward, close and click. adVideo plays only when the SDK
 * reports an ad it can play.
 */
package ads.mediation;

import com.obvadex.commons.ads.AdType;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleAdapter extends AdNetwork {


   private VungleAdapter() {
           this.name = "vungle";
           this.shortName = "VG";
    }

    public static VungleAdapter instance = new VungleAdapter();

    @Override
    protected void initAdapter() {
        // The only ad type registered; the other methods look up this Video entry.
        adStatuses.put(AdType.Video, new AdState(AdType.Video, getShortName()));
    }

    @Override
    public void setIds(String ids) {
        // The ids argument is ignored; the app id always comes from AppConfig.
        adStatuses.get(AdType.Video).adId = AppConfig.vungleAppId;
    }

    @Override
    protected void cacheVideo() {

        if (getCanLoadAd(AdType.Video) ) {
            VunglePub.getInstance().init(this.mActivity,adStatuses.get(AdType.Video).adId);
            VunglePub.getInstance().setEventListeners( vungleListener );
            // Marked cached right after init; the real load result arrives later through
            // onAdPlayableChanged.
            adStatuses.get(AdType.Video).markCached();
        }
    }

    @Override
    public void adVideo() {
        // When no ad is playable, nothing is shown and no AdState call is made.
        if (VunglePub.getInstance().isAdPlayable()) {
            adStatuses.get(AdType.Video).onShow();
            VunglePub.getInstance().playAd();
        }
    }

    private EventListener vungleListener = new EventListener(){

        /** Set by onVideoView, which the player reports before onAdEnd. */
        private boolean completedView = false;

        /**
         * @param wasCallToActionClicked  true 点击了广告 ， false 未点击广告
         */
        @Override
        public void onAdEnd(boolean wasCallToActionClicked) {
            // Reward is reported before close, only when the video was watched to its end. Click
            // follows close when wasCallToActionClicked is true.
            if (completedView) {
                adStatuses.get(AdType.Video).onReward();
            }
            // Cleared so the next ad's reward depends only on its own onVideoView report.
            completedView = false;
            adStatuses.get(AdType.Video).onClose();
            if (wasCallToActionClicked) {
                adStatuses.get(AdType.Video).onClick();
            }
        }

        @Override
        public void onAdStart() {
        }

        @Override
        public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
            completedView = isCompletedView;
        }

        @Override
        public void onAdUnavailable(String reason) {
            // The reason text is wrapped with code 0.
            adStatuses.get(AdType.Video).onLoadFailed(new TaggedId(reason, 0));
        }

        @Override
        public void onAdPlayableChanged(boolean isAdPlayable) {
            // Losing the playable state reports nothing.
            if (isAdPlayable){
                adStatuses.get(AdType.Video).onLoadSuccess();
            }
        }
    };

    @Override
    public void onPause() {
   
        VunglePub.getInstance().onPause();
    }

    @Override
    public void onResume() {
        VunglePub.getInstance().onResume();
    }
}
