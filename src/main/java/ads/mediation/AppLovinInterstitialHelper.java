/*
 * Wraps one AppLovin interstitial dialog with two flags: loading stops overlapping requests, and
 * adReady marks a received ad that has not yet been shown. loadAd asks the SDK for the next
 * interstitial and stores it in ad. showAd clears adReady and renders that stored ad, so each
 * successful load allows one show. Hide and click events go to the optional listener and to
 * AdManager's static hooks, and the listener field is read when each callback fires.
 */
package ads.mediation;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialHelper {

    /**
     * Created once in the constructor with its listeners and reused for every ad shown.
     */
    private AppLovinInterstitialAdDialog interstitialDialog = null;
    private AppLovinAd ad = null;
    private AppLovinSdk sdk = null;
    private AdListener2 listener = null;
    private boolean adReady = false;
    private boolean loading = false;

    public AppLovinInterstitialHelper(final Activity activity) {

        sdk = AppLovinSdk.getInstance(activity.getApplicationContext());
        interstitialDialog = AppLovinInterstitialAd.create(sdk, activity);
        interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                DebugLog.logDebug("AL: Close" , "GameAD");
                if(listener != null){
                    listener.onAdClosed();
                }
                // The listener hears of the close before the dialog is dismissed and before
                // AdManager is told.
                interstitialDialog.dismiss();
                AdManager.onAdClosed();
            }
        });
        interstitialDialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                AdManager.onAdClick();
            }
        });
    }

    public void loadAd(){
        // A call made while a request is in flight does nothing; either load callback clears
        // loading so a later call can retry.
        if(!loading) {
            DebugLog.logDebug("AL: Load Ad", "GameAD");
            // Cleared at the start so showAd cannot show the previous ad, which stays in the ad
            // field while the new one loads.
            adReady = false;
            loading = true;
            sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    DebugLog.logDebug("AL: Load Success", "GameAD");
                    ad = appLovinAd;
                    adReady = true;
                    loading = false;
                    // The listener is called after ad and adReady are set, so it may show the ad.
                    if (listener != null) {
                        listener.onAdReceive();
                    }
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    DebugLog.logDebug("AL: Load Failed:" + errorCode, "GameAD");
                    // The flags are reset only after the listener runs, so a loadAd call made
                    // inside onAdFailed still finds loading true and does nothing.
                    if (listener != null) {
                        listener.onAdFailed(null);
                    }
                    adReady = false;
                    loading = false;
                }
            });
        }
    }

    public void setListener(AdListener2 listener){
        this.listener = listener;
    }

    public boolean isAdReady(){
        return adReady;
    }

    public void showAd(){
        if(isAdReady()){
            DebugLog.logDebug("AL: Show Ad" , "GameAD");
            // Cleared before showing, so a second showAd call does nothing until another load
            // succeeds.
            adReady = false;
            AdManager.onAdShown();
            interstitialDialog.showAndRender(ad);
        }
    }
}
