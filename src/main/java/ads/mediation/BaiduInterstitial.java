/*
 * Wraps one Baidu interstitial ad for an activity, and the SDK listener's callbacks keep two flags
 * current: loading and ready. load sends a request only when none is in flight. show displays the
 * ad only after onAdReady has set the ready flag, and it clears that flag first so the same ad is
 * not shown twice.
 */
package ads.mediation;

import android.app.Activity;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

public class BaiduInterstitial {

	private InterstitialAd interstitialAd = null;
	private Activity activity = null;
	private AdListener2 listener = null;

	private boolean adReady = false;
	private boolean loading = false;

	public BaiduInterstitial(Activity activity) {
		BaiduSdkInit.init(activity);
		this.activity = activity;
		// The ad unit id is the third entry of AppConfig.baiduIds, and BaiduSdkInit.init runs
		// before the ad object is built.
		interstitialAd = new InterstitialAd(activity, AppConfig.baiduIds[2]);
		interstitialAd.setListener(new InterstitialAdListener() {

			@Override
			public void onAdClick(InterstitialAd ad) {
				AdManager.onAdClick();
			}

			@Override
			public void onAdDismissed() {
				DebugLog.logDebug("BD: Close", "GameAD");
				if (null != listener) {
					listener.onAdClosed();
				}
				AdManager.onAdClosed();
			}

			@Override
			public void onAdFailed(String reason) {
				DebugLog.logDebug("BD: Load Failed:" + reason, "GameAD");
				if (null != listener) {
					listener.onAdFailed(null);
				}
				// A failure clears both flags, so a later load() call passes its guard and can
				// retry.
				adReady = false;
				loading = false;
			}

			@Override
			public void onAdPresent() {
			}

			@Override
			public void onAdReady() {
				DebugLog.logDebug("BD: Load Success", "GameAD");
				if (null != listener) {
					listener.onAdReceive();
				}
				adReady = true;
				loading = false;
			}

		});
	}

	public void load() {
		if (!loading) {
			DebugLog.logDebug("BD: Load Ad:" + AppConfig.baiduIds[2], "GameAD");
			adReady = false;
			loading = true;
			interstitialAd.loadAd();
		}
	}

	/**
	 * Only the ready flag is cleared, so isReady returns false and show does nothing until another
	 * load succeeds.
	 */
	public void release(Activity activity) {
		adReady = false;
	}

	public void setListener(AdListener2 listener) {
		this.listener = listener;
	}

	public boolean isReady() {
		return adReady;
	}

	public void show() {
		if (isReady()) {
			DebugLog.logDebug("BD: Show Ad", "GameAD");
			adReady = false;
			AdManager.onAdShown();
			interstitialAd.showAd(activity);
		}
	}

}
