/*
 * Wraps one Appnext interstitial built from the first configured id. The loading flag stops
 * overlapping loads, and adLoaded marks an ad that has not yet been shown. Load, click, close and
 * error callbacks update the flags and forward to the optional listener and to AdManager.
 * isAdReady needs both adLoaded and the SDK's own isAdLoaded, and showAd clears adLoaded before
 * showing.
 */
package ads.mediation;

import android.app.Activity;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

public class AppnextInterstitialHelper {
    private Interstitial interstitial = null;
    private AdListener2 listener = null;
    private boolean adLoaded = false;
    private boolean loading = false;

    public AppnextInterstitialHelper(Activity activity) {
        // AppConfig.appnextIds must have at least one element; an empty array throws
        // ArrayIndexOutOfBoundsException here and in loadAd.
        interstitial = new Interstitial(activity, AppConfig.appnextIds[0]);
        interstitial.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded() {
                DebugLog.logDebug("AN: Load Success" , "GameAD");
                // The listener runs before adLoaded is set, so a showAd call made inside
                // onAdReceive finds isAdReady false and shows nothing.
                if(listener != null){
                    listener.onAdReceive();
                }
                adLoaded = true;
                loading = false;
            }
        });
        interstitial.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
                AdManager.onAdClick();
            }
        });
        interstitial.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                DebugLog.logDebug("AN: Close" , "GameAD");
                if(listener != null){
                    listener.onAdClosed();
                }
                AdManager.onAdClosed();
            }
        });
        interstitial.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                DebugLog.logDebug("AN: Load Failed:" + error , "GameAD");
                if(listener != null){
                    // The flags are reset after the listener runs, so a loadAd call inside
                    // onAdFailed finds loading true and does nothing.
                    listener.onAdFailed(null);
                }
                adLoaded = false;
                loading = false;
            }
        });
    }

    public void loadAd(){
        // A call while a load is in flight does nothing; adLoaded is cleared so the old ad is not
        // shown in the meantime.
        if(!loading) {
            DebugLog.logDebug("AN: Load Ad:" + AppConfig.appnextIds[0], "GameAD");
            adLoaded = false;
            loading = true;
            interstitial.loadAd();
        }
    }

    public void setListener(AdListener2 listener){
        this.listener = listener;
    }

    public boolean isAdReady(){
        return adLoaded && interstitial.isAdLoaded();
    }

    public void showAd(){
        if(isAdReady()){
            DebugLog.logDebug("AN: Show Ad" , "GameAD");
            // Cleared first, so a repeated showAd call does nothing until the next load succeeds.
            adLoaded = false;
            AdManager.onAdShown();
            interstitial.showAd();
        }
    }
}
