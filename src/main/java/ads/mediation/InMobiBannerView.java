package ads.mediation;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;

/**
 * InMobi banner wrapper. The InMobiBanner is created on the first load and kept; every later load
 * asks the same banner for a new ad. The placement id is AppConfig.inmobiIds[1].
 */
public class InMobiBannerView extends RelativeLayout {

    private InMobiBanner banner = null;
    private Activity activity = null;
    private AdListener2 listener = null;
    private boolean loaded = false;
    private boolean loading = false;

    public InMobiBannerView(Activity activity) {
        super(activity);
        InMobiInit.initInMobi(activity);
        this.activity = activity;
    }

    private InMobiBanner.BannerAdListener createListener() {
        return new InMobiBanner.BannerAdListener() {
            @Override
            public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
                DebugLog.logDebug("IM: Load Success", "BannerAD");
                loaded = true;
                loading = false;
                if (listener != null) {
                    listener.onAdReceive();
                }
            }

            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus status) {
                String reason = status != null ? status.getMessage() : "";
                DebugLog.logDebug("IM: Load Failed:" + reason, "BannerAD");
                loaded = false;
                loading = false;
                if (listener != null) {
                    listener.onAdFailed(new TaggedId(reason, 0));
                }
            }

            @Override
            public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> params) {
                DebugLog.logDebug("IM: Click", "BannerAD");
                AdManager.onAdClick();
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        };
    }

    /**
     * A request already in flight is not restarted. If the placement id is missing or not a
     * number, it counts as 0 and the request fails through onAdLoadFailed.
     */
    public void loadBanner() {
        if (loading) {
            return;
        }
        long placementId = 0L;
        try {
            placementId = Long.parseLong(AppConfig.inmobiIds[1]);
        } catch (Exception e) {
            DebugLog.logDebug("IM: ID is not Long type", "BannerAD");
        }
        if (banner == null) {
            banner = new InMobiBanner(activity, placementId);
            banner.setListener(createListener());
            // In game the banner spans the full width at the bottom; elsewhere it uses default
            // params.
            if (AdController.inGame) {
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.addRule(ALIGN_PARENT_BOTTOM);
                addView(banner, params);
            } else {
                addView(banner);
            }
        }
        DebugLog.logDebug("IM: Load Ad:" + placementId, "BannerAD");
        loaded = false;
        loading = true;
        banner.load();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setListener(AdListener2 l) {
        listener = l;
    }

    /**
     * Drops the InMobiBanner; an answer still pending for it is no longer reported. A later
     * loadBanner creates a new one.
     */
    public void destroy(Activity activity) {
        if (banner != null) {
            banner.setListener(null);
        }
        banner = null;
        removeAllViews();
        loaded = false;
        loading = false;
    }

}
