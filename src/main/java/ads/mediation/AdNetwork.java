package ads.mediation;

import android.app.Activity;

import com.obvadex.commons.ads.AdType;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the video adapters. Each ad type has one AdState, which holds its weight, so a
 * state with no weight (-1) neither loads nor counts as ready.
 */
public abstract class AdNetwork {
    public String name = "";
    public String shortName = "";
    public Map<AdType, AdState> adStatuses = new HashMap<AdType, AdState>();
    public Activity mActivity = null;

    public void init(Activity activity) {
        mActivity = activity;
        adStatuses.clear();
        initAdapter();
    }

    protected abstract void initAdapter();

    protected abstract void cacheVideo();

    public abstract void adVideo();

    public abstract void setIds(String ids);

    public void cacheAd(AdType adType) {
        if (adType == AdType.Video) {
            cacheVideo();
        }
    }

    public int getWeight(AdType adType) {
        AdState state = adStatuses.get(adType);
        return state == null ? -1 : state.weight;
    }

    public void setWeight(AdType adType, int weight) {
        AdState state = adStatuses.get(adType);
        if (state != null) {
            state.weight = weight;
        }
    }

    public boolean getIsAdReady(AdType adType) {
        AdState state = adStatuses.get(adType);
        return state != null && state.isReady();
    }

    protected boolean getCanLoadAd(AdType adType) {
        AdState state = adStatuses.get(adType);
        return state != null && state.canLoad();
    }

    public String getShortName() {
        return shortName;
    }

    public void onPause() {}

    public void onResume(Activity activity) {
        mActivity = activity;
        onResume();
    }

    public void onResume() {}

    public void onDestroy() {}
}
