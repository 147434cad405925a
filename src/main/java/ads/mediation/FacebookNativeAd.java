/*
 * Loads one Facebook native ad, copies its text and image URLs into a CanvasItem, and shows it in
 * a SplashAdDialog. The ad counts as ready only when the item's AdCallback reports onAdStart. An
 * onAdEnd callback, or a second consecutive SDK error, is reported to the listener as a failure.
 * show hands the current item, the "fbn" NgsConfig slot and the listener to the dialog, then
 * starts loading the next ad at once.
 */
package ads.mediation;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obvadex.commons.ads.AdSize;
import com.obvadex.commons.ads.canvas.CanvasItem;
import com.obvadex.commons.ads.mediation.facebook.FBListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;

public class FacebookNativeAd {

	private NativeAd nativeAd = null;
	private Activity activity = null;
	private AdListener2 listener = null;

	private boolean loading = false;
	private boolean ready = false;

	/**
	 * Holds the content of the most recently loaded ad; show passes it to the dialog.
	 */
	private CanvasItem item = null;
	/**
	 * Slot settings created with the key "fbn"; its clicked flag is cleared each time the ad
	 * reports a click.
	 */
	private NgsConfig adSlot = null;
	private int failCount = 0;

	public FacebookNativeAd(Activity activity) {
		this.activity = activity;
		adSlot = new NgsConfig(activity, "fbn");
	}

	public void load() {
		if (!loading && !ready) {
			DebugLog.logDebug("FBN: Load Ad:" + AppConfig.fbnNgsId, "GameAD");
			ready = false;
			loading = true;
			item = new CanvasItem();
			nativeAd = new NativeAd(activity, AppConfig.fbnNgsId);
			nativeAd.setAdListener(new FBListener() {
				@Override
				public void onAdClicked(Ad ad) {
					AdManager.onAdClick();
					adSlot.clicked = false;
					if (listener != null) {
						listener.onAdClick();
					}
				}

				@Override
				public void onAdLoaded(Ad ad) {
					// Callbacks from an earlier NativeAd object that a newer load has replaced are
					// ignored.
					if (ad == nativeAd) {
						failCount = 0;
						item = new CanvasItem();
						item.adPlatform = "FBN";
						// Falls back to the subtitle when the title is null or empty.
						item.title = TextUtils.isEmpty(nativeAd.getAdTitle()) ? nativeAd
								.getAdSubtitle() : nativeAd.getAdTitle();
						item.describe = nativeAd.getAdBody();
						item.callToAction = nativeAd.getAdCallToAction();
						item.iconUrl = nativeAd.getAdIcon().getUrl();
						item.coverUrl = nativeAd.getAdCoverImage().getUrl();
						item.flagView = new RelativeLayout(activity);
						item.flagAction = nativeAd.getAdChoicesLinkUrl();
						// ready becomes true only in onAdStart, while onAdEnd (logged as a failed
						// cover download) reports failure instead; both callbacks clear loading.
						item.downloadImage(activity, new AdCallback() {

							@Override
							public void onAdStart() {
								DebugLog.logDebug("FBN: Load Success", "GameAD");
								ready = true;
								loading = false;
								if (listener != null) {
									listener.onAdReceive();
								}
							}

							@Override
							public void onLayoutReady(RelativeLayout view) {
								// Registers the layout handed back through the callback, so the
								// SDK tracks interaction with that view.
								nativeAd.registerViewForInteraction(view);
							}

							@Override
							public void onAdEnd() {
								DebugLog.logDebug("FBN: Load Failed:Down cover failed!!", "GameAD");
								ready = false;
								loading = false;
								if (listener != null) {
									listener.onAdFailed(null);
								}
							}

						});
						final Button button = new Button(activity);
						// The AdChoices icon is a 15x15 dp button pinned bottom-left with 2 dp
						// margins, e.g. 30x30 px with 4 px margins at density 2.0.
						AdImageLoader.loadBackgroundImage(activity, button, nativeAd.getAdChoicesIcon().getUrl());
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (15 * AdSize.getDensity()), (int) (15 * AdSize.getDensity()));
						lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						lp.setMargins((int) (2 * AdSize.getDensity()), 0, 0, (int) (2 * AdSize.getDensity()));
						item.flagView.addView(button, lp);
					}
				}

				@Override
				public void onError(Ad ad, AdError adError) {
					DebugLog.logDebug("FBN: Load Failed:" + ((null != adError) ? adError.getErrorMessage() : ""), "GameAD");
					loading = false;
					ready = false;
					// The first error retries immediately; the second consecutive error reaches
					// the listener.
					if (++failCount < 2) {
						load();
					} else if (listener != null) {
						listener.onAdFailed(null);
					}
				}
			});
			nativeAd.loadAd();
		}
	}

	public void setListener(AdListener2 listener) {
		this.listener = listener;
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (ready) {
			DebugLog.logDebug("FBN: Show Ad", "GameAD");
			// ready is cleared before load(), so load's guard (!loading && !ready) passes. The
			// dialog keeps its own reference to the current item, which load() then replaces.
			ready = false;
			AdManager.onAdShown();
			new SplashAdDialog(activity, item, adSlot, listener).show();
			load();
		}
	}
}
