/*
 * Tracks the load state of one ad slot on one network: its ID, weight, consecutive failure count
 * and state code. Logs are tagged by ad type. Load results move state between 0 (idle), 1 (cached)
 * and 2 (ready), and most changes are forwarded to the optional AdListener2. Show, close, click
 * and reward events are also reported to AdManager's static hooks.
 */
package ads.mediation;

import android.text.TextUtils;

import com.obvadex.commons.ads.AdType;

import java.util.HashMap;
import java.util.Map;

public class AdState {
    public AdState(AdType adType, String tag) {
        this.adType = adType;
        this.tag = tag;
    }
    public String adId = "";
    public Map<String, String> extras = new HashMap<String, String>();
    public String tag = "";

    public AdType adType;
    public int weight = -1;
    public int failCount = 0;
    //0: init, 1: cached, 2: ready
    public int state = 0;
    public AdListener2 listener = null;

    /**
     * Unlike setMode and the load callbacks, marking as cached does not notify the listener.
     */
    public void markCached() {
        log("CacheAd:" + adId);
        state = 1;
    }

    /**
     * Writes any state code directly and then notifies the listener. An empty msg only suppresses
     * the log line.
     */
    public void setMode(int mode, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            log("Mode Changed:" + mode + " " + msg);
        }
        state = mode;
        if (listener != null)
            listener.onAdModeChanged();
    }

    public void log(String line) {
        // An AdType without a case here logs nothing.
        switch (adType) {
            case Banner:
                DebugLog.logDebug(tag + " " + line, "BannerAD");
                break;
            case Ngs:
                DebugLog.logDebug(tag + " " + line, "NgsAD");
                break;
            case Native:
                DebugLog.logDebug(tag + " " + line, "NativeAD");
                break;
            case Push:
                DebugLog.logDebug(tag + " " + line, "PushAD");
                break;
            case Video:
                DebugLog.logDebug(tag + " " + line, "VideoAD");
                break;
            case Icon:
                DebugLog.logDebug(tag + " " + line, "IconAD");
                break;
        }
    }

    /**
     * Resets state to 0 so canLoad allows a retry until failCount reaches 3. Example: three
     * failures in a row leave failCount at 3, and canLoad then returns false.
     */
    public void onLoadFailed(TaggedId reason) {
        log("Load Failed:" + reason.text);
        failCount++;
        state = 0;
        if (listener != null) {
            listener.onAdFailed(reason);
        }
    }

    /**
     * After three failures in a row loading stops until a success resets failCount; weight -1
     * means the network is left out.
     */
    public boolean canLoad() {
        return (state == 0) && (failCount < 3) && (weight != -1);
    }

    public void onLoadSuccess() {
        log("Load Success");
        failCount = 0;
        state = 2;
        if (listener != null) {
            listener.onAdReceive();
        }
    }

    /**
     * Ready means loaded (state 2) on a network that has been given a weight.
     */
    public boolean isReady() {
        return (weight != -1) && (2 == state);
    }

    public void onClick() {
        AdManager.onAdClick();
        if (listener != null) {
            listener.onAdClick();
        }
    }

    /**
     * Showing consumes the ad: state returns to 0, so the next load is allowed.
     */
    public void onShow() {
        log("Show AD");
        AdManager.onAdShown();
        state = 0;
    }

    public void onClose() {
        log("Close AD");
        AdManager.onAdClosed();
    }

    /**
     * A reward reaches rewardListener only while forceVideo is set. forceVideo is cleared on every
     * call, so one forced video pays out at most once.
     */
    public void onReward() {
        log("Reward AD");
        if (AdManager.rewardListener != null && AdManager.forceVideo) {
            AdManager.rewardListener.reward();
        }
        AdManager.forceVideo = false;
    }
}
