/*
 * Loads and shows Facebook interstitial ads, creating a fresh InterstitialAd for each load
 * request. Three flags keep the phases apart: load is refused while a request is in flight, while
 * an ad is on screen, or while a loaded ad has not yet been shown. show clears the loaded flag and
 * marks the ad as showing until the dismiss callback arrives. An error retries once before the
 * listener is told.
 */
package ads.mediation;

import android.app.Activity;

import com.obvadex.commons.ads.mediation.facebook.FBInterstitialAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;

public class FacebookInterstitial {

	/**
	 * Prefix for log lines; InterstitialPair renames its two instances FB1 and FB2 so their logs
	 * can be told apart.
	 */
	public String platformName = "FB";

	private InterstitialAd interstitialAd = null;
	private AdListener2 listener = null;
	private Activity activity = null;

	private boolean loaded = false;
	private boolean loading = false;
	private boolean showing = false;
	/**
	 * Counts consecutive errors and is reset to 0 by onAdLoaded.
	 */
	private int failCount = 0;

	public FacebookInterstitial(Activity activity) {
		this.activity = activity;
	}

	public void load() {
		if (!loading && !showing && !loaded) {
			DebugLog.logDebug(platformName + ": Load Ad:" + AppConfig.facebookNgsId, "GameAD");
			loaded = false;
			loading = true;
			interstitialAd = new InterstitialAd(activity, AppConfig.facebookNgsId);
			interstitialAd.setAdListener(new FBInterstitialAdListener() {
				@Override
				public void onAdClicked(Ad ad) {
					AdManager.onAdClick();
				}

				@Override
				public void onAdLoaded(Ad ad) {
					failCount = 0;
					loaded = true;
					loading = false;
					DebugLog.logDebug(platformName + ": Load Success", "GameAD");
					if (listener != null) {
						listener.onAdReceive();
					}
				}

				@Override
				public void onError(Ad ad, AdError adError) {
					loaded = false;
					loading = false;
					DebugLog.logDebug(platformName + ": Load Failed:" + ((null != adError) ? adError.getErrorMessage() : ""), "GameAD");
					// Example: the first error makes failCount 1, which is below 2, so load() runs
					// again; a second error makes it 2, and only then is onAdFailed called.
					if (++failCount < 2) {
						load();
					} else if (listener != null) {
						listener.onAdFailed(null);
					}
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					AdManager.onAdClosed();
					// Clearing showing here is what lets load() run again after the ad is closed.
					showing = false;
					DebugLog.logDebug(platformName + ": Close", "GameAD");
					if (listener != null) {
						listener.onAdClosed();
					}
				}

				@Override
				public void onInterstitialDisplayed(Ad ad) {
				}
			});
			try {
				interstitialAd.loadAd();
			} catch (Exception e) {
				loaded = false;
				loading = false;
			}
		}
	}

	public void release(Activity activity) {
		if (null != interstitialAd) {
			interstitialAd.destroy();
		}
		loaded = false;
	}

	public void setListener(AdListener2 listener) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		// Both the local flag and the SDK's own loaded state must agree before the ad is shown.
		if (isLoaded() && interstitialAd.isAdLoaded()) {
			DebugLog.logDebug(platformName + ": Show Ad", "GameAD");
			// loaded is cleared before the ad is displayed, so isLoaded and InterstitialPair treat
			// this slot as empty while the ad is on screen.
			loaded = false;
			AdManager.onAdShown();
			interstitialAd.show();
			showing = true;
		}
	}

}
