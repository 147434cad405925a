/*
 * Runs one Ampiri VideoAd as this network's Video slot through a single shared instance.
 * cacheVideo builds the VideoAd on its first call, with a callback that forwards each SDK event to
 * the Video AdState, and then loads when getCanLoadAd allows. A failed load or a closed ad calls
 * cacheVideo again to request the next video. The ad id is read only when the VideoAd is built, so
 * setIds must run before the first cacheVideo.
 */
package ads.mediation;

import com.ampiri.sdk.banner.VideoAd;
import com.ampiri.sdk.listeners.AdEventCallback;
import com.ampiri.sdk.mediation.ResponseStatus;
import com.obvadex.commons.ads.AdType;

public class AmpiriVideoNetwork extends AdNetwork  {
  public static AmpiriVideoNetwork instance = new AmpiriVideoNetwork();
  private VideoAd videoAd = null;

  private AmpiriVideoNetwork() {
    super();
    name = "ampiri";
    shortName = "AP";
  }

  @Override
  protected void initAdapter() {
    adStatuses.put(AdType.Video, new AdState(AdType.Video, getShortName()));
  }

  @Override
  public void adVideo() {
    adStatuses.get(AdType.Video).onShow();
    videoAd.showAd();
  }

  @Override
  protected void cacheVideo() {
    if (videoAd == null) {
      videoAd = new VideoAd(mActivity, adStatuses.get(AdType.Video).adId, new AdEventCallback() {
        @Override
        public void onAdLoaded() {
          adStatuses.get(AdType.Video).onLoadSuccess();
        }

        @Override
        public void onAdFailed(ResponseStatus responseStatus) {
          // The reason text is the status's string form, and the code is always 0.
          adStatuses.get(AdType.Video).onLoadFailed(new TaggedId("" + responseStatus, 0));
          // The existing VideoAd is reused here, so this call only asks for another load.
          cacheVideo();
        }

        @Override
        public void onAdClosed() {
          adStatuses.get(AdType.Video).onClose();
          cacheVideo();
        }

        @Override
        public void onAdClicked() {
          adStatuses.get(AdType.Video).onClick();
        }

        @Override
        public void onAdCompleted() {
          adStatuses.get(AdType.Video).onReward();
        }

        @Override
        public void onAdOpened() {
        }
      });
    }
    if (getCanLoadAd(AdType.Video)) {
      adStatuses.get(AdType.Video).markCached();
      videoAd.loadAd();
    }
  }

  @Override
  public void setIds(String idJson) {
    // idJson is ignored. The id is the third ampiriIds entry, and adId is left unchanged when there
    // are fewer than three.
    if (AppConfig.ampiriIds.length >= 3) {
      adStatuses.get(AdType.Video).adId = AppConfig.ampiriIds[2];
    }
  }
}
