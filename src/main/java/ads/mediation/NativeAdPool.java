/*
 * Keeps a small cache of Facebook native ads, converted to CanvasItems, that callers take out with
 * pollItem. Only one request runs at a time, and this class itself is the SDK listener. Each
 * success binds the ad into an item and requests another until two items are cached. pollItem
 * removes the newest item and then tops the cache up again.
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

import java.util.ArrayList;
import java.util.List;

public class NativeAdPool implements FBListener {

	private Activity activity = null;
	private List<CanvasItem> items = null;
	private NativeAd nativeAd = null;

	private boolean loading = false;
	private int failCount = 0;

	public NativeAdPool(Activity activity) {
		this.activity = activity;
		items = new ArrayList<CanvasItem>();
		fillCache();
	}

	/**
	 * Loads while fewer than two items are cached and at most two consecutive errors have
	 * occurred. After errors 1 and 2 another attempt runs; after the third, failCount is 3 and
	 * nothing more is requested, because only onAdLoaded resets the count.
	 */
	private void fillCache() {
		if (items.size() < 2 && failCount <= 2) {
			loadNative();
		}
	}

	private void loadNative() {
		if (!loading) {
			DebugLog.logDebug("FBData: Load Native=" + AppConfig.facebookNativeId, "NativeAD");
			loading = true;
			nativeAd = new NativeAd(activity, AppConfig.facebookNativeId);
			nativeAd.setAdListener(this);
			nativeAd.loadAd();
		}
	}

	private void bindItem() {
		// The ad is moved out of the field before the item is built, so the next loadNative
		// creates a fresh NativeAd while this item's callbacks keep their own reference.
		final NativeAd ad = nativeAd;
		nativeAd = null;
		final CanvasItem item = new CanvasItem();
		item.adPlatform = "FB";
		item.title = TextUtils.isEmpty(ad.getAdTitle()) ? ad.getAdSubtitle() : ad.getAdTitle();
		item.describe = ad.getAdBody();
		item.callToAction = ad.getAdCallToAction();
		item.iconUrl = ad.getAdIcon().getUrl();
		item.coverUrl = ad.getAdCoverImage().getUrl();
		item.flagView = new RelativeLayout(activity);
		item.flagAction = ad.getAdChoicesLinkUrl();
		final Button button = new Button(activity);
		AdImageLoader.loadBackgroundImage(activity, button, ad.getAdChoicesIcon().getUrl());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (15 * AdSize.getDensity()), (int) (15 * AdSize.getDensity()));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.setMargins((int) (2 * AdSize.getDensity()), 0, 0, (int) (2 * AdSize.getDensity()));
		item.flagView.addView(button, lp);
		// The ad is registered for interaction only when the item's view is attached, and it is
		// unregistered when onViewClicked fires.
		item.downloadImage(activity, new AdCallback() {

			@Override
			public void onViewAttached(View view) {
				DebugLog.logDebug("FBData: Bind View", "NativeAD");
				ad.registerViewForInteraction(view);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DebugLog.logDebug("FBData: Click flag", "NativeAD");
						AdManager.onAdClick();
						AppUtils.openUrl(activity, item.flagAction);
					}
				});
			}

			@Override
			public void onViewClicked(View view) {
				ad.unregisterView();
			}
		});
		// The item is cached right away, before downloadImage reports anything.
		items.add(item);
	}

	public CanvasItem pollItem() {
		CanvasItem item = null;
		// Takes from the end of the list, so the most recently bound item comes out first.
		int index = items.size() - 1;
		if (index >= 0) {
			item = items.get(index);
			items.remove(index);
			fillCache();
		}
		return item;
	}

	public boolean hasItems() {
		return items.size() > 0;
	}

	@Override
	public void onAdClicked(Ad ad) {
		DebugLog.logDebug("FBData: Click Native!!", "NativeAD");
		AdManager.onAdClick();
	}

	@Override
	public void onAdLoaded(Ad ad) {
		failCount = 0;
		loading = false;
		// failCount and loading are reset first; the comparison then drops callbacks from a
		// NativeAd that is no longer the current one.
		if (ad == nativeAd) {
			bindItem();
			DebugLog.logDebug("FBData: Load Success,current size=" + items.size(), "NativeAD");
			fillCache();
		}
	}

	@Override
	public void onError(Ad ad, AdError error) {
		DebugLog.logDebug("FBData: Load Failed!Code=" + error.getErrorCode() + " Mes=" + error.getErrorMessage(), "NativeAD");
		++failCount;
		loading = false;
		// fillCache uses the new failCount to decide whether another attempt is made.
		fillCache();
	}

}
