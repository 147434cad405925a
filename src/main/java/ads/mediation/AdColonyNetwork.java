package ads.mediation;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.obvadex.commons.ads.AdType;

/**
 * Rewarded video adapter kept as one shared instance, created when the class loads. The app id is
 * AppConfig.adcolonyAppId and the zone id AppConfig.adcolonyZoneId.
 */
public class AdColonyNetwork extends AdNetwork {

    public static AdColonyNetwork instance = new AdColonyNetwork();

    private boolean configured = false;

    private AdColonyNetwork() {
        this.name = "adcolony";
        this.shortName = "AC";
    }

    @Override
    protected void initAdapter() {
        adStatuses.put(AdType.Video, new AdState(AdType.Video, getShortName()));
    }

    @Override
    public void setIds(String ids) {
        // The argument is ignored; the zone comes from AppConfig.adcolonyZoneId.
        adStatuses.get(AdType.Video).adId = AppConfig.adcolonyZoneId;
    }

    @Override
    protected void cacheVideo() {
        AdType video = AdType.Video;
        if (getCanLoadAd(video)) {
            AdState state = adStatuses.get(video);
            if (!configured) {
                // Configured once per process with the zone current at that moment. AdColony
                // fills the zone itself and reports each change through the availability
                // listener, also after every show.
                configured = true;
                AdColony.addV4VCListener(rewardListener);
                AdColony.addAdAvailabilityListener(availabilityListener);
                state.markCached();
                AdColony.configure(mActivity, "store:google", AppConfig.adcolonyAppId, state.adId);
            } else if (new AdColonyV4VCAd(state.adId).isReady()) {
                state.onLoadSuccess();
            } else {
                state.markCached();
            }
        }
    }

    @Override
    public void adVideo() {
        // Shows only when the zone has an ad; otherwise the call does nothing.
        AdColonyV4VCAd ad = new AdColonyV4VCAd(adStatuses.get(AdType.Video).adId).withListener(adListener);
        if (ad.isReady()) {
            adStatuses.get(AdType.Video).onShow();
            ad.show();
        }
    }

    private AdColonyAdAvailabilityListener availabilityListener = new AdColonyAdAvailabilityListener() {
        @Override
        public void onAdColonyAdAvailabilityChange(boolean available, String zoneId) {
            AdState state = adStatuses.get(AdType.Video);
            if (state == null || zoneId == null || !zoneId.equals(state.adId)) {
                return;
            }
            if (available) {
                state.onLoadSuccess();
            } else {
                state.onLoadFailed(new TaggedId("zone " + zoneId + " not available", 0));
            }
        }
    };

    private AdColonyV4VCListener rewardListener = new AdColonyV4VCListener() {
        @Override
        public void onAdColonyV4VCReward(boolean success) {
            // Reported before the attempt finishes, so a completed video pays before close.
            if (success) {
                adStatuses.get(AdType.Video).onReward();
            }
        }
    };

    private AdColonyAdListener adListener = new AdColonyAdListener() {
        @Override
        public void onAdColonyAdStarted(AdColonyV4VCAd ad) {
        }

        @Override
        public void onAdColonyAdAttemptFinished(AdColonyV4VCAd ad) {
            adStatuses.get(AdType.Video).onClose();
        }
    };

    @Override
    public void onPause() {
        if (configured) {
            AdColony.pause();
        }
    }

    @Override
    public void onResume() {
        if (configured) {
            AdColony.resume(mActivity);
        }
    }
}
