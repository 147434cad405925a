/*
 * Shows Facebook native ads as a banner. Each loaded ad is copied into a CanvasItem and, once the
 * item's image callback fires, rendered into this layout as a NativeAdView3. load starts a request
 * unless one is already running. An optional Timer calls load on the UI thread at a fixed interval
 * to rotate ads. SDK errors retry up to three attempts before the listener is told.
 */
package ads.mediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obvadex.commons.ads.AdSize;
import com.obvadex.commons.ads.canvas.CanvasItem;
import com.obvadex.commons.ads.mediation.facebook.FBListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;

import java.util.Timer;
import java.util.TimerTask;

public class FacebookNativeBanner extends RelativeLayout {

	private NativeAd nativeAd = null;
	private Activity activity = null;
	private AdListener2 listener = null;

	private boolean loading = false;
	private boolean ready = false;

	private CanvasItem item = null;
	private int failCount = 0;

	/**
	 * Non-null only while periodic refresh is active; setRefreshInterval creates it and cancels
	 * it.
	 */
	private Timer refreshTimer = null;

	public FacebookNativeBanner(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	// Banner Native
	private void renderItem() {
		// Replaces whatever ad view was shown before with a view for the current item.
		removeAllViews();
		addView(new NativeAdView3(activity, item));
	}

	public void load() {
		if (!loading) {
			DebugLog.logDebug("FBN: Load Ad:" + AppConfig.fbnBannerId, "BannerAD");
			loading = true;
			// item is cleared when a request starts, but the ad view already on screen stays until
			// renderItem replaces it.
			item = null;
			nativeAd = new NativeAd(activity, AppConfig.fbnBannerId);
			nativeAd.setAdListener(new FBListener() {
				@Override
				public void onAdClicked(Ad ad) {
					AdManager.onAdClick();
					if (null != listener) {
						listener.onAdClick();
					}
				}

				@Override
				public void onAdLoaded(Ad ad) {
					// Ignores callbacks from a NativeAd object that a newer load has replaced.
					if (ad == nativeAd) {
						item = new CanvasItem();
						item.title = TextUtils.isEmpty(nativeAd.getAdTitle()) ? nativeAd
								.getAdSubtitle() : nativeAd.getAdTitle();
						item.describe = nativeAd.getAdBody();
						item.callToAction = nativeAd.getAdCallToAction();
						item.iconUrl = nativeAd.getAdIcon().getUrl();
						item.flagView = new RelativeLayout(activity);
						item.downloadImage(activity, new AdCallback() {

							@Override
							public void onAdStart() {
								DebugLog.logDebug("FBN: Load Success", "BannerAD");
								ready = true;
								loading = false;
								// Rendering happens before the listener is notified, so the
								// listener sees the new view already in place.
								renderItem();
								if (listener != null) {
									listener.onAdReceive();
								}
							}

							@Override
							public void onLayoutReady(RelativeLayout view) {
								nativeAd.registerViewForInteraction(view);
							}

						});
						final Button button = new Button(activity);
						AdImageLoader.loadBackgroundImage(activity, button, nativeAd.getAdChoicesIcon().getUrl());
						LayoutParams lp = new LayoutParams((int) (15 * AdSize.getDensity()), (int) (15 * AdSize.getDensity()));
						lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						lp.setMargins((int) (2 * AdSize.getDensity()), 0, 0, (int) (2 * AdSize.getDensity()));
						item.flagView.addView(button, lp);
						// The AdChoices button counts as a click and opens the ad's AdChoices link
						// through AppUtils.
						button.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								DebugLog.logDebug("FBN: Icon", "BannerAD");
								AdManager.onAdClick();
								AppUtils.openUrl(activity, nativeAd.getAdChoicesLinkUrl());
							}
						});
					}
				}

				@Override
				public void onError(Ad ad, AdError adError) {
					DebugLog.logDebug("FBN: Load Failed:" + ((null != adError) ? adError.getErrorMessage() : ""), "BannerAD");
					loading = false;
					// Because of the pre-increment, errors one and two retry at once and the third
					// reaches the listener's onAdFailed.
					if (++failCount < 3) {
						load();
					} else if (listener != null) {
						listener.onAdFailed(null);
					}
				}
			});
			nativeAd.loadAd();
		}
	}

	/**
	 * Starts a repeating refresh when seconds > 0 and no timer exists, and stops it when seconds
	 * <= 0. A positive value while a timer is running keeps the old interval. Example: 30 gives a
	 * first load after 30000 ms, then another every 30000 ms.
	 */
	public void setRefreshInterval(int seconds) {
		if (null == refreshTimer) {
			if (seconds > 0) {
				refreshTimer = new Timer();
				refreshTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						// A Timer runs its tasks on a background thread, so load is posted to the
						// activity's UI thread, where the view and SDK calls belong.
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								DebugLog.logDebug("FBN: Refresh Ad:" + AppConfig.refreshSeconds, "BannerAD");
								load();
							}
						});
					}
				}, seconds * 1000, seconds * 1000);
			}
		} else if (seconds <= 0) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	public boolean isReady() {
		return ready;
	}
}
