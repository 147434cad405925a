/*
 * Builds a Facebook banner AdView inside this RelativeLayout. The ad size and layout box come from
 * AdController's in-game and small-banner settings, scaled by AdSize's density. load requests an
 * ad unless one is already loading. The SDK listener records success, and on an error it reports
 * the failure and retries up to a fixed number of times. release destroys the ad view and empties
 * the layout.
 */
package ads.mediation;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.obvadex.commons.ads.AdBannerType;
import com.obvadex.commons.ads.AdSize;
import com.obvadex.commons.ads.mediation.facebook.FBListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;

public class FacebookBanner extends RelativeLayout {

	private AdView bannerView = null;
	private AdListener2 listener = null;
	private boolean loaded = false;
	private boolean loading = false;
	/**
	 * Counts consecutive load errors and is reset to 0 by a successful load.
	 */
	private int retryCount = 0;

	public FacebookBanner(Activity activity) {
		super(activity);
		if (AdController.inGame) {
			// Without the small banner and with the 728 size unit in use, the 90-high size is chosen; the
			// other cases use 320x50.
			if (!AdController.isSmallBanner() && AdSize.getBannerSize() == AdSize.AdBannerSize.ADSIZE_UNIT_728) {
				bannerView = new AdView(activity, AppConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_90);
				addView(bannerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			} else if (AdController.isSmallBanner()) {
				RelativeLayout.LayoutParams lp;
				if (AdBannerType.LEFT_CENTER == AdController.bannerType) {
					// For LEFT_CENTER the small banner stretches to full width but keeps a height
					// of 50 dp in pixels, e.g. 100 px at density 2.0.
					lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * AdSize.getDensity()));
					bannerView = new AdView(activity, AppConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_320_50);
				} else {
					// Other banner types get a fixed 320x50 dp box, e.g. 640x100 px at density
					// 2.0.
					lp = new RelativeLayout.LayoutParams((int) (320 * AdSize.getDensity()), (int) (50 * AdSize.getDensity()));
					bannerView = new AdView(activity, AppConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_320_50);
				}
				addView(bannerView, lp);
			} else {
				bannerView = new AdView(activity, AppConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_320_50);
				addView(bannerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		} else {
			if (!AdController.isSmallBanner() && AdSize.getBannerSize() == AdSize.AdBannerSize.ADSIZE_UNIT_728) {
				bannerView = new AdView(activity, AppConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_90);
				// Outside the game the view is added without explicit params, so the
				// RelativeLayout applies its default wrap-content params.
				addView(bannerView);
			} else if (AdController.isSmallBanner()) {
				// Outside the game the small banner always gets the fixed 320x50 dp box,
				// whatever bannerType is.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (320 * AdSize.getDensity()), (int) (50 * AdSize.getDensity()));
				bannerView = new AdView(activity, AppConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_320_50);
				addView(bannerView, lp);
			} else {
				bannerView = new AdView(activity, AppConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_320_50);
				addView(bannerView);
			}
		}
		bannerView.setAdListener(new FBListener() {
			@Override
			public void onAdClicked(Ad ad) {
				AdManager.onAdClick();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				DebugLog.logDebug("FB: Load Success", "BannerAD");
				if (listener != null) {
					listener.onAdReceive();
				}
				loaded = true;
				loading = false;
				retryCount = 0;
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				// adError can be null here, in which case an empty message is logged.
				DebugLog.logDebug("FB: Load Failed:" + ((null != adError) ? adError.getErrorMessage() : ""), "BannerAD");
				if (listener != null) {
					// The listener hears about every failed attempt, including the ones that are
					// followed by an automatic retry.
					listener.onAdFailed(null);
				}
				loaded = false;
				loading = false;
				// Because of the pre-increment, the first and second errors retry (count 1, then
				// 2) and the third stops at 3. loading was cleared just above, so load() gets past
				// its guard.
				if (++retryCount < 3) {
					load();
				}
			}
		});
	}

	public void load() {
		if (!loading) {
			DebugLog.logDebug("FB: Load Ad:" + AppConfig.facebookBannerId, "BannerAD");
			// loaded is cleared before the request, so isLoaded reports false while a new ad is
			// being fetched.
			loaded = false;
			loading = true;
			try {
				bannerView.loadAd();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * After this the layout has no children and isLoaded reports false.
	 */
	public void release(Activity activity) {
		if (null != bannerView) {
			bannerView.destroy();
		}
		removeAllViews();
		loaded = false;
	}

	public boolean isLoaded() {
		return loaded;
	}

}
