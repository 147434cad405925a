/*
 * Keeps two Facebook interstitial slots so that one can load while the other is shown. load fills
 * the first slot only when neither slot holds an ad. show displays whichever slot is loaded,
 * preferring the first, and then refills the other; when neither is loaded it starts a load. Both
 * slots share one listener.
 */
package ads.mediation;

import android.app.Activity;

public class InterstitialPair {

	private FacebookInterstitial fbFirst, fbSecond;

	public InterstitialPair(Activity activity) {
		fbFirst = new FacebookInterstitial(activity);
		fbSecond = new FacebookInterstitial(activity);
		fbFirst.platformName = "FB1";
		fbSecond.platformName = "FB2";
	}

	public void load() {
		if (!fbFirst.isLoaded() && !fbSecond.isLoaded()) {
			fbFirst.load();
		}
	}

	public void release(Activity activity) {
		fbFirst.release(activity);
		fbSecond.release(activity);
	}

	public void setListener(AdListener2 listener) {
		fbFirst.setListener(listener);
		fbSecond.setListener(listener);
	}

	public boolean isReady() {
		return fbFirst.isLoaded() || fbSecond.isLoaded();
	}

	public void show() {
		if (fbFirst.isLoaded()) {
			fbFirst.show();
			// fbFirst.show() has already cleared its own loaded flag, so the pair reports ready
			// again only once fbSecond loads.
			if (!fbSecond.isLoaded()) {
				fbSecond.load();
			}
		} else if (fbSecond.isLoaded()) {
			fbSecond.show();
			if (!fbFirst.isLoaded()) {
				fbFirst.load();
			}
		} else {
			load();
		}
	}

}
