/*
 * Wraps one AdMob InterstitialAd bound to a unit id and a weight. It keeps its own loaded and
 * loading flags and forwards SDK events to an AdListener2. load asks the SDK on the UI thread. A
 * failed load retries once and reports failure only on the second miss, while a success resets the
 * count. show plays the ad only when both its own flag and the SDK report it loaded, and it clears
 * the flag first, so the slot has to be loaded again.
 */
package ads.mediation;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialSlot {
  private Activity activity = null;
  private InterstitialAd interstitialAd = null;
  private AdListener2 listener = null;
  private boolean loaded = false;
  private boolean loading = false;
  private int failCount = 0;
  private int weight = -1;
  private String adUnitId = "";

  public InterstitialSlot(Activity activity, String adUnitId, int weight) {
    this.adUnitId = adUnitId;
    this.weight = weight;
    loaded = false;
    this.activity = activity;
    interstitialAd = new InterstitialAd(activity);
    interstitialAd.setAdUnitId(adUnitId);
    interstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdClosed() {
        if (listener != null) {
          listener.onAdClosed();
        }
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        loaded = false;
        loading = false;
        ++failCount;
        // failCount resets only on success. After two misses, every later failure reports at once
        // without a retry.
        if (failCount < 2) {
          load();
        } else {
          if (listener != null) {
            listener.onAdFailed(new TaggedId("AM:" + InterstitialSlot.this.adUnitId + " Load Failed ErrorCode=" + errorCode, errorCode));
          }
        }
      }

      @Override
      public void onAdLeftApplication() {
        if (listener != null) {
          listener.onAdClick();
        }
      }

      @Override
      public void onAdLoaded() {
        DebugLog.logDebug(describeLoadSuccess(), "GameAD");
        loaded = true;
        loading = false;
        failCount = 0;
        if (listener != null) {
          listener.onAdReceive();
        }
      }
    });
  }

  public int getWeight() {
    return weight;
  }

  public String describeLoadSuccess() {
    return "AM:" + adUnitId + " Load Success";
  }

  public void load() {
    // Blocks a second request while one is in flight. loaded is cleared so isLoaded stays false
    // until the new ad arrives.
    if (!loading) {
      DebugLog.logDebug("AM:" + adUnitId + " Load AD", "GameAD");
      loaded = false;
      loading = true;
      // The flags change at once on the calling thread, while the SDK request itself is posted to
      // the activity's UI thread.
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          interstitialAd.loadAd(AdManager.createAdRequest());
        }
      });
    }
  }

  public void destroy(Activity activity) {
    loaded = false;
    interstitialAd = null;
  }

  public void setListener(AdListener2 listener) {
    this.listener = listener;
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void show() {
    if (isLoaded()) {
      if (interstitialAd.isLoaded()) {
        DebugLog.logDebug("AM:" + adUnitId + " Show Ad", "GameAD");
        loaded = false;
        AdManager.onAdShown();
        interstitialAd.show();
      }
    }
  }
}
