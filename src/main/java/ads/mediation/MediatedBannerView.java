/*
 * Shows the first loaded banner from a waterfall of AdMobBanner slots inside this RelativeLayout.
 * loadAds requests slot 0. Each failure reported through the shared listener moves slotIndex on
 * and requests the next slot, and after the last slot a failure with a null reason goes to the
 * outer listener. On success, showLoadedSlot makes the first loaded slot this view's only child
 * and records its weight as currentAdId. pause, resume and destroy are passed to every slot, and
 * destroy also empties the slot list and the child views.
 */
package ads.mediation;

import android.app.Activity;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

//Mediation
public class MediatedBannerView extends RelativeLayout{
  private List<AdMobBanner> adSlots = new ArrayList<AdMobBanner>();
  private AdListener2 listener = null;
  private boolean loading = false;
  private int currentAdId = -1;

  private int slotIndex = 0;

  public MediatedBannerView(final Activity activity) {
    super(activity);
    // Slot count is the shorter of the two parallel arrays, and extra entries in the longer one
    // are ignored. If either array is empty, a single slot is built from admobBannerId with weight -1.
    int minSize = Math.min(AppConfig.admobBannerIds.length, AppConfig.admobBannerWeights.length);
    AdListener2 adListener = new AdListener2() {
      @Override
      public void onAdClick() {
        AdManager.onAdClick();
        if (listener != null) {
          listener.onAdClick();
        }
      }

      @Override
      public void onAdFailed(TaggedId reason) {
        DebugLog.logDebug(reason.text, "BannerAD");
        // Example: with two slots, a failure at slot 1 makes slotIndex 2, which equals the size,
        // so the outer listener is told.
        ++slotIndex;
        if (slotIndex >= adSlots.size()) {
          loading = false;
          if (listener != null) {
            listener.onAdFailed(null);
          }
        } else {
          // A later slot that already holds an ad is shown without a new request, and the outer
          // listener gets no onAdReceive here.
          if (adSlots.get(slotIndex).isLoaded()) {
            loading = false;
            showLoadedSlot();
          } else {
            adSlots.get(slotIndex).requestAd();
          }
        }
      }

      @Override
      public void onAdReceive() {
        loading = false;
        showLoadedSlot();
        if (listener != null) {
          listener.onAdReceive();
        }
      }
    };
    if (minSize == 0) {
      AdMobBanner newSlot = new AdMobBanner(activity, AppConfig.admobBannerId, -1);
      newSlot.setListener(adListener);
      adSlots.add(newSlot);
    } else {
      for (int i = 0; i < minSize; ++i) {
        // The weight comes from the matching admobBannerWeights entry, or -1 if it does not parse.
        // getWeight() later becomes currentAdId.
        AdMobBanner newSlot = new AdMobBanner(activity, AppConfig.admobBannerIds[i], AppUtils.parseIntOrDefault(AppConfig.admobBannerWeights[i], -1));
        newSlot.setListener(adListener);
        adSlots.add(newSlot);
      }
    }
  }

  /**
   * removeAllViews runs before addView so only one banner is attached at a time. If no slot is
   * loaded, the child views and currentAdId stay as they were.
   */
  private void showLoadedSlot() {
    slotIndex = 0;
    for (AdMobBanner ad : adSlots) {
      if (ad.isLoaded()) {
        removeAllViews();
        addView(ad);
        currentAdId = ad.getWeight();
        break;
      }
      ++slotIndex;
    }
  }

  public int getCurrentAdId() {
    return currentAdId;
  }

  public void pause() {
    for (AdMobBanner ad : adSlots) {
      ad.pauseAd();
    }
  }

  public void destroy(Activity activity) {
    for (AdMobBanner ad : adSlots) {
      ad.destroyAd(activity);
    }
    adSlots.clear();
    removeAllViews();
  }

  public boolean hasLoadedAd() {
    for (AdMobBanner ad : adSlots) {
      if (ad.isLoaded()) {
        return true;
      }
    }
    return false;
  }

  public void resume() {
    for (AdMobBanner ad : adSlots) {
      ad.resumeAd();
    }
  }

  public void loadAds() {
    if (!loading) {
      loading = true;
      slotIndex = 0;
      // If slot 0 is already loaded, loading ends at once without a request or a callback.
      if (adSlots.get(0).isLoaded()) {
        loading = false;
      } else {
        adSlots.get(0).requestAd();
      }
    }
  }
}
