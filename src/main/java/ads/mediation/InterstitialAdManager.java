/*
 * Runs a waterfall of AdMob interstitial slots, one per configured unit id, all sharing one
 * listener that moves slotIndex forward on each failure. loadAds starts at slot 0. Each failure
 * requests the next slot, and running past the last slot reports a failure with a null reason to
 * the outer listener. A successful load, or reaching a slot that already holds an ad, ends loading
 * and records the weight of the first loaded slot as currentId. show plays the first loaded slot
 * in list order.
 */
package ads.mediation;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdManager {
  private List<InterstitialSlot> slots = new ArrayList<InterstitialSlot>();
  private AdListener2 listener = null;
  private boolean loading = false;

  private int currentId = -1;
  private int slotIndex = 0;

  public InterstitialAdManager(Activity activity) {
    // Same slot layout as the banner: one slot per matching unit id and weight pair. With
    // none, a single slot on admobNgsId with id -1.
    int minSize = Math.min(AppConfig.admobNgsIds.length, AppConfig.admobNgsWeights.length);
    AdListener2 adListener = new AdListener2() {
      @Override
      public void onAdClick() {
        AdManager.onAdClick();
        if (listener != null) {
          listener.onAdClick();
        }
      }

      @Override
      public void onAdClosed() {
        AdManager.onAdClosed();
        if (listener != null) {
          listener.onAdClosed();
        }
      }

      @Override
      public void onAdFailed(TaggedId reason) {
        DebugLog.logDebug(reason.text, "GameAD");
        // Example: with three slots, a failure at slot 2 makes slotIndex 3, which equals the size,
        // so the waterfall ends.
        ++slotIndex;
        if (slotIndex >= slots.size()) {
          loading = false;
          if (listener != null) {
            listener.onAdFailed(null);
          }
        } else {
          // An already loaded later slot ends the run without a new request, and the outer
          // listener gets no onAdReceive in that case.
          if (slots.get(slotIndex).isLoaded()) {
            loading = false;
            selectLoadedSlot();
          } else {
            slots.get(slotIndex).load();
          }
        }
      }

      @Override
      public void onAdReceive() {
        loading = false;
        selectLoadedSlot();
        if (listener != null) {
          listener.onAdReceive();
        }
      }
    };
    if (minSize == 0) {
      InterstitialSlot newSlot = new InterstitialSlot(activity, AppConfig.admobNgsId, -1);
      newSlot.setListener(adListener);
      slots.add(newSlot);
    } else {
      for (int i = 0; i < minSize; ++i) {
        InterstitialSlot newSlot = new InterstitialSlot(activity, AppConfig.admobNgsIds[i], AppUtils.parseIntOrDefault(AppConfig.admobNgsWeights[i], -1));
        newSlot.setListener(adListener);
        slots.add(newSlot);
      }
    }
  }

  /**
   * Scans from slot 0, so the lowest-index loaded slot wins even if a later one just loaded. If
   * none is loaded, slotIndex ends at slots.size() and currentId keeps its old value.
   */
  private void selectLoadedSlot() {
    slotIndex = 0;
    for (InterstitialSlot slot : slots) {
      if (slot.isLoaded()) {
        currentId = slot.getWeight();
        break;
      }
      ++slotIndex;
    }
  }

  public int getCurrentId() {
    return currentId;
  }

  public void loadAds() {
    if (!loading) {
      loading = true;
      slotIndex = 0;
      // If slot 0 already holds an ad, loading ends at once and no listener is told.
      if (slots.get(0).isLoaded()) {
        loading = false;
      } else {
        slots.get(0).load();
      }
    }
  }

  public void destroy(Activity activity) {
    for (InterstitialSlot slot : slots) {
      slot.destroy(activity);
    }
    slots.clear();
  }

  public void setListener(AdListener2 listener) {
    this.listener = listener;
  }

  public boolean hasLoadedAd() {
    for (InterstitialSlot slot : slots) {
      if (slot.isLoaded()) {
        return true;
      }
    }
    return false;
  }

  public void show() {
    for (InterstitialSlot slot : slots) {
      if (slot.isLoaded()) {
        slot.show();
        break;
      }
    }
  }
}
