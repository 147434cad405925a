/*
 * Shows one AdMob AdView, sized as a medium rectangle for the square types and as a large banner
 * otherwise, and starts loading it as soon as the view is built. Load callbacks keep the loaded
 * and loading flags. isLoaded starts a new load whenever neither flag is set, so polling it also
 * retries after a failure. applyScaleAndPosition scales and moves this view so the ad fits a
 * requested box, and for types other than SQUARE and LONG it also rotates the view 90 degrees.
 * placeAdWhenReady delays that work until the AdView has a nonzero width. attachTo adds the themed
 * container to a parent layout using the same box arithmetic, and -1 for any box argument picks a
 * screen-based default.
 */
package ads.mediation;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.obvadex.commons.ads.AdNativeType;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

//AdMob
public class NativeAdView4 extends RelativeLayout{
  private Activity activity = null;
  private AdView adView = null;
  private RelativeLayout container = null;
  private boolean loaded = false;
  private boolean loading = false;

  /**
   * Non-null only while placeAdWhenReady is waiting for the AdView to get a width.
   */
  private Timer pollTimer = null;

  public NativeAdView4(final Activity activity) {
    super(activity);
    this.activity = activity;
    container = new RelativeLayout(this.activity);
    container.setBackgroundColor(AppConfig.themeColor);
    loading = true;
    adView = new AdView(activity);
    adView.setAdUnitId(AppConfig.admobNativeId);
    // SQUARE_ROTATION gets the rectangle size too, but its placement takes the rotated branch,
    // because only SQUARE and LONG use the upright one.
    adView.setAdSize((AppConfig.nativeAd == AdNativeType.SQUARE || AppConfig.nativeAd == AdNativeType.SQUARE_ROTATION) ? AdSize.MEDIUM_RECTANGLE : AdSize.LARGE_BANNER);
    addView(adView);
    adView.setAdListener(new AdListener() {
      @Override
      public void onAdClosed() {
      }

      @Override
      public void onAdFailedToLoad(int error) {
        loaded = false;
        loading = false;
        DebugLog.logDebug("AM: Load Failed:" + error, "NativeAD");
      }

      @Override
      public void onAdLeftApplication() {
        AdManager.onAdClick();
      }

      @Override
      public void onAdLoaded() {
        loaded = true;
        loading = false;
        DebugLog.logDebug("AM: Load Success", "NativeAD");
      }
    });
    loadAd();
  }

  /**
   * Fits the AdView into the box while keeping its aspect ratio, leaving a 5-pixel border on each
   * side along whichever axis limits the fit.
   */
  private void applyScaleAndPosition(final int reqWidth, final int reqHeight, final int reqX, final int reqY) {
    if (AppConfig.nativeAd == AdNativeType.SQUARE || AppConfig.nativeAd == AdNativeType.LONG) {
      int finalW = reqWidth == -1 ? com.obvadex.commons.ads.AdSize.getWidthPixels() : reqWidth;
      int finalH = reqHeight == -1 ? com.obvadex.commons.ads.AdSize.getHeightPixels() : reqHeight;
      // A width or height of -1 means the full screen size, and an x or y of -1 centres the box.
      // Example: screen width 1080 and finalW 600 give finalX 240.
      int finalX = reqX == -1 ? (com.obvadex.commons.ads.AdSize.getWidthPixels() - finalW) / 2 : reqX;
      int finalY = reqY == -1 ? (com.obvadex.commons.ads.AdSize.getHeightPixels() - finalH) / 2 : reqY;
      float ratio = adView.getWidth() * 1.0f / (adView.getHeight() * 1.0f);
      float scale_x = 0.0f;
      float scale_y = 0.0f;
      float border_size = 5.0f;
      // Example: a 300x250 ad (ratio 1.2) in a 1080x1920 box (ratio 0.5625) takes the else branch,
      // so both scales are 1070/300, about 3.57.
      if (ratio < (finalW * 1.0f / finalH)) {
        scale_x = (ratio * (finalH - border_size * 2.0f)) / adView.getWidth();
        scale_y = (finalH - border_size * 2.0f) / adView.getHeight();
      } else {
        scale_x = (finalW - border_size * 2.0f) / adView.getWidth();
        scale_y = (finalW - border_size * 2.0f) / ratio / adView.getHeight();
      }
      setScaleX(scale_x);
      setScaleY(scale_y);
      float scale_w = scale_x * adView.getWidth();
      float scale_h = scale_y * adView.getHeight();
      // Scaling pivots on the view's centre by default, so the scaled left edge sits prev_x in
      // from the unscaled one. Example: width 300 at scale 2 gives prev_x -150.
      float prev_x = ((adView.getWidth() - scale_w) / 2.0f);
      float prev_y = ((adView.getHeight() - scale_h) / 2.0f);
      // Moves the scaled ad to the box's left edge plus half of the width left over, so it is
      // centred across the box.
      setTranslationX(finalX + (finalW - scale_w) / 2.0f - prev_x);
      // finalY is applied as an upward shift, matching bottomMargin in attachTo.
      setTranslationY(-(finalY + (finalH - scale_h) / 2.0f - prev_y));
    } else {
      // The screen axes are swapped here: the width defaults to the screen height and the height
      // to the screen width, because the box is turned 90 degrees.
      int finalW = reqWidth == -1 ? com.obvadex.commons.ads.AdSize.getHeightPixels() : reqWidth;
      int finalH = reqHeight == -1 ? com.obvadex.commons.ads.AdSize.getWidthPixels() : reqHeight;
      int finalX = reqX == -1 ? (com.obvadex.commons.ads.AdSize.getHeightPixels() - finalW) / 2 : reqX;
      int finalY = reqY == -1 ? (com.obvadex.commons.ads.AdSize.getWidthPixels() - finalH) / 2 : reqY;
      float ratio = adView.getWidth() * 1.0f / (adView.getHeight() * 1.0f);
      float scale_x = 0.0f;
      float scale_y = 0.0f;
      float border_size = 5.0f;
      if (ratio < (finalW * 1.0f / finalH)) {
        scale_x = (ratio * (finalH - border_size * 2.0f)) / adView.getWidth();
        scale_y = (finalH - border_size * 2.0f) / adView.getHeight();
      } else {
        scale_x = (finalW - border_size * 2.0f) / adView.getWidth();
        scale_y = (finalW - border_size * 2.0f) / ratio / adView.getHeight();
      }
      setScaleX(scale_x);
      setScaleY(scale_y);
      float scale_w = scale_x * adView.getWidth();
      float scale_h = scale_y * adView.getHeight();
      float prev_x = ((adView.getWidth() - scale_w) / 2.0f);
      float prev_y = ((adView.getHeight() - scale_h) / 2.0f);
      // shift that compensates the 90 degree rotation (integer division)
      float rotation_offset = (finalW - finalH) / 2;
      // Example: finalW 600 and finalH 400 give a rotation_offset of 100.
      setTranslationX(finalY + (finalW - scale_w) / 2.0f - prev_x - rotation_offset);
      // After the turn, finalY drives the X shift and finalX drives the Y shift, the same swap
      // that attachTo uses.
      setTranslationY(finalX + (finalH - scale_h) / 2.0f - prev_y + rotation_offset);
      setRotation(90.0f);
    }
  }

  /**
   * Setting loading here keeps isLoaded from sending a second request while this one runs.
   */
  private void loadAd() {
    DebugLog.logDebug("AM: Load Ad:" + AppConfig.admobNativeId, "NativeAD");
    loading = true;
    adView.loadAd(AdManager.createAdRequest());
  }

  /**
   * Stops a pending placeAdWhenReady poll, if there is one.
   */
  public void cancelTimer() {
    if (pollTimer != null) {
      pollTimer.cancel();
      pollTimer = null;
    }
  }

  /**
   * Places the ad at once if the AdView is already laid out. Otherwise it checks every millisecond
   * on a Timer thread and posts the placement to the UI thread once the width is nonzero.
   */
  public void placeAdWhenReady(final int reqWidth, final int reqHeight, final int reqX, final int reqY) {
    if (adView.getWidth() != 0) {
      applyScaleAndPosition(reqWidth, reqHeight, reqX, reqY);
    } else {
      // Replaces any earlier poll, so only the most recently requested box gets applied.
      if (pollTimer != null) {
        pollTimer.cancel();
        pollTimer = null;
      }
      pollTimer = new Timer();
      pollTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          if (adView.getWidth() != 0) {
            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                applyScaleAndPosition(reqWidth, reqHeight, reqX, reqY);
              }
            });
            // Cancelling from inside the task stops further checks once the placement has been
            // posted.
            pollTimer.cancel();
            pollTimer = null;
          }
        }
      }, 0, 1);
    }
  }

  /**
   * Adds container, not this view, to layout. In the square/long branch the box is width finalW
   * by height finalH, pinned bottom-left with finalX and finalY as margins.
   */
  public void attachTo(int reqWidth, int reqHeight, int reqX, int reqY, RelativeLayout layout) {
    // Rotated types add the container finalH wide and finalW tall, with no alignment rules,
    // shifted finalY across and finalX down.
    if (AppConfig.nativeAd == AdNativeType.SQUARE || AppConfig.nativeAd == AdNativeType.LONG) {
      int finalW = reqWidth == -1 ? com.obvadex.commons.ads.AdSize.getWidthPixels() : reqWidth;
      int finalH = reqHeight == -1 ? com.obvadex.commons.ads.AdSize.getHeightPixels() : reqHeight;
      int finalX = reqX == -1 ? (com.obvadex.commons.ads.AdSize.getWidthPixels() - finalW) / 2 : reqX;
      int finalY = reqY == -1 ? (com.obvadex.commons.ads.AdSize.getHeightPixels() - finalH) / 2 : reqY;
      LayoutParams layoutParams = new RelativeLayout.LayoutParams(finalW, finalH);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      layoutParams.leftMargin = finalX;
      layoutParams.bottomMargin = finalY;
      layout.addView(container, layoutParams);
    } else {
      int finalW = reqWidth == -1 ? com.obvadex.commons.ads.AdSize.getHeightPixels() : reqWidth;
      int finalH = reqHeight == -1 ? com.obvadex.commons.ads.AdSize.getWidthPixels() : reqHeight;
      int finalX = reqX == -1 ? (com.obvadex.commons.ads.AdSize.getHeightPixels() - finalW) / 2 : reqX;
      int finalY = reqY == -1 ? (com.obvadex.commons.ads.AdSize.getWidthPixels() - finalH) / 2 : reqY;
      layout.addView(container, new RelativeLayout.LayoutParams(finalH, finalW));
      container.setTranslationX(finalY);
      container.setTranslationY(finalX);
    }
  }

  /**
   * Polling this starts a new request after a failure, because a failure clears both flags; while
   * a request is in flight, nothing new is sent.
   */
  public boolean isLoaded() {
    if (!loaded && !loading) {
      loadAd();
    }
    return loaded;
  }

  public void pause() {
    if (adView != null) {
      adView.pause();
    }
  }

  public void resume() {
    if (adView != null) {
      adView.resume();
    }
  }

  public void destroy() {
    if (adView != null) {
      adView.destroy();
    }
  }
}
