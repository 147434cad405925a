package ads.mediation;

import android.app.Activity;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

/**
 * Wraps one InMobi interstitial, created once and loaded again for each request. The placement id
 * is AppConfig.inmobiIds[2].
 */
public class InMobiInterstitialAd {

    private InMobiInterstitial interstitialAd = null;
    private AdListener2 listener = null;

    private boolean loaded = false;
    private boolean loading = false;
    private boolean destroyed = false;
    private long placementId = 0L;

    public InMobiInterstitialAd(Activity activity) {
        InMobiInit.initInMobi(activity);
        // A missing or non-numeric id counts as 0, and every request then fails.
        try {
            placementId = Long.parseLong(AppConfig.inmobiIds[2]);
        } catch (Exception e) {
            DebugLog.logDebug("IM: ID is not Long type", "GameAD");
        }
        interstitialAd = new InMobiInterstitial(activity, placementId, new InMobiInterstitial.InterstitialAdListener() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial ad) {
                if (destroyed) {
                    return;
                }
                DebugLog.logDebug("IM: Load Success", "GameAD");
                loaded = true;
                loading = false;
                if (listener != null) {
                    listener.onAdReceive();
                }
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
                if (destroyed) {
                    return;
                }
                String reason = status != null ? status.getMessage() : "";
                DebugLog.logDebug("IM: Load Failed:" + reason, "GameAD");
                loaded = false;
                loading = false;
                if (listener != null) {
                    listener.onAdFailed(new TaggedId(reason, 0));
                }
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial ad) {
            }

            @Override
            public void onAdDismissed(InMobiInterstitial ad) {
                DebugLog.logDebug("IM: Close", "GameAD");
                AdManager.onAdClosed();
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params) {
                AdManager.onAdClick();
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    /**
     * A request already in flight is not restarted. A new request clears loaded, so show does
     * nothing until onAdLoadSucceeded.
     */
    public void loadAd() {
        if (!loading && !destroyed) {
            DebugLog.logDebug("IM: Load Ad:" + placementId, "GameAD");
            loaded = false;
            loading = true;
            interstitialAd.load();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (isLoaded() && interstitialAd.isReady()) {
            DebugLog.logDebug("IM: Show Ad", "GameAD");
            // Cleared before showing so a loaded ad is shown at most once; call loadAd again for
            // another.
            loaded = false;
            AdManager.onAdShown();
            interstitialAd.show();
        }
    }

    /**
     * After destroy no load is started and load answers still pending are ignored.
     */
    public void destroy(Activity activity) {
        destroyed = true;
        loaded = false;
        loading = false;
    }

}
