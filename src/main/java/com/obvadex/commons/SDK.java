/*
 * Static facade that a game calls to drive ads, analytics, sharing and a few global settings,
 * passing each call to AdController, AdManager, NativeAdManager, MoreDialog, UMGameAgent,
 * ShareHelper or static fields of AppConfig and ResourceLookup. Calls that touch views are mostly
 * posted with runOnUiThread, either on the Activity passed in or on the static
 * AdController.activity, so they run later and their exceptions are printed on the UI thread
 * instead of reaching the caller. Other calls run on the caller's thread, and many of them catch
 * and print exceptions. The boolean getters that catch exceptions return false when the call
 * throws. The setters only write shared static state, which takes effect in whatever code reads
 * those fields afterwards.
 */
package com.obvadex.commons;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvadex.commons.ads.AdBannerType;
import com.obvadex.commons.ads.AdNativeType;
import com.obvadex.commons.ads.AdSize;
import com.obvadex.commons.ads.canvas.CanvasItem;
import com.obvadex.commons.ads.canvas.listener.OnExitListener;
import com.umeng.analytics.game.UMGameAgent;

import ads.mediation.AdManager;
import ads.mediation.NativeAdManager;
import ads.mediation.DebugLog;
import ads.mediation.AppConfig;
import ads.mediation.AdController;
import ads.mediation.ResourceLookup;
import ads.mediation.ShareHelper;
import ads.mediation.MoreDialog;

public class SDK
{
  /**
   * Returns the GameApplication singleton and logs the call like most methods here.
   */
  public static GameApplication getApplication()
  {
    DebugLog.logDebug("getApplication", "SDK");
    return GameApplication.getInstance();
  }

  /**
   * The banner is set up after this method returns, once the UI thread runs the Runnable. A null
   * activity throws here, because the try only wraps the posted work.
   */
  public static void adRequestBanner(final Activity activity, final AdBannerType bannerType)
  {
    DebugLog.logDebug("adRequestBanner", "SDK");
    activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        try
        {
          AdController.setupBanner(activity, bannerType);
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Uses the fixed position 20, 105 for the floating icon. Unlike adRequestBanner, it runs on the
   * caller's thread instead of being posted.
   */
  public static void addOptIcon(Activity activity)
  {
    DebugLog.logDebug("addOptIcon", "SDK");
    try
    {
      AdController.showFloatingIcon(activity, 20, 105);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * The coordinates are passed through unchecked, and the call runs on the caller's thread.
   */
  public static void addOptIcon(Activity activity, int x, int y)
  {
    DebugLog.logDebug("addOptIcon", "SDK");
    try
    {
      AdController.showFloatingIcon(activity, x, y);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * The analytics pass-throughs have no log and no try, so any exception from UMGameAgent reaches
   * the caller.
   */
  public static void bonus(double coin, int trigger)
  {
    UMGameAgent.bonus(coin, trigger);
  }

  public static void buy(String item, int number, double price)
  {
    UMGameAgent.buy(item, number, price);
  }

  /**
   * There is no try here, so an exception from isVideoReady reaches the caller, unlike
   * getBannerSwitch.
   */
  public static boolean canPlayVideo()
  {
    DebugLog.logDebug("canPlayVideo", "SDK");
    return AdManager.isVideoReady();
  }

  public static boolean canShowMoreGames()
  {
    DebugLog.logDebug("canShowMoreGames", "SDK");
    return MoreDialog.isMoreEnabled();
  }

  /**
   * Depends on the static AdController.activity being non-null. showSelfAdNow is not wrapped in a
   * try, so an exception from it is thrown on the UI thread.
   */
  public static void devAdClick()
  {
    DebugLog.logDebug("devAdClick", "SDK");
    AdController.activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        AdController.showSelfAdNow();
      }
    });
  }

  /**
   * The listener is handed to showExitAd. If showExitAd throws, the exception is printed and
   * nothing here calls onExitListener.
   */
  public static void exit(final Activity activity, final OnExitListener onExitListener)
  {
    DebugLog.logDebug("exit", "SDK");
    activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        try
        {
          AdController.showExitAd(activity, onExitListener);
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Runs on the caller's thread, and any exception from onKill is printed rather than rethrown.
   */
  public static void exitExtra()
  {
    DebugLog.logDebug("exitExtra", "SDK");
    try
    {
      AdController.onKill();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void failLevel(String level)
  {
    UMGameAgent.failLevel(level);
  }

  public static void finishLevel(String level)
  {
    UMGameAgent.finishLevel(level);
  }

  /**
   * Starts at false, so the caller gets false both when no banner is configured and when
   * isBannerConfigured throws.
   */
  public static boolean getBannerSwitch()
  {
    DebugLog.logDebug("getBannerSwitch", "SDK");
    boolean result = false;
    try
    {
      result = AdController.isBannerConfigured();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }

  public static boolean getDevAdSwitch()
  {
    DebugLog.logDebug("getDevAdSwitch", "SDK");
    return AdController.isSelfAdAvailable();
  }

  /**
   * Returns whatever pickNativeAd returns, without a try.
   */
  public static CanvasItem getNativeItem()
  {
    DebugLog.logDebug("getNativeItem", "SDK");
    return NativeAdManager.pickNativeAd();
  }

  public static boolean getNativeLoaded()
  {
    DebugLog.logDebug("getNativeLoaded", "SDK");
    // This returns false on an exception.
    boolean result = false;
    try
    {
      result = AdController.isNativeLoaded();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * This getter and the next two have no try, so their exceptions reach the caller.
   */
  public static boolean getNativeWithBanner()
  {
    DebugLog.logDebug("getNativeWithBanner", "SDK");
    return AdController.isNativeWithBanner();
  }

  public static boolean getNativeWithNgs()
  {
    DebugLog.logDebug("getNativeWithNgs", "SDK");
    return AdController.isNativeWithNgs();
  }

  public static boolean getProAdSwitch()
  {
    DebugLog.logDebug("getProAdSwitch", "SDK");
    return AdController.isProAdEnabled();
  }

  /**
   * Runs synchronously on the caller's thread. It is not posted like hideBanner.
   */
  public static void hiddenOptIcon()
  {
    DebugLog.logDebug("hiddenOptIcon", "SDK");
    try
    {
      AdController.hideSelfIcons();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * The hide is posted, so the banner is still visible when this method returns.
   */
  public static void hideBanner(Activity activity)
  {
    DebugLog.logDebug("hideBanner", "SDK");
    activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        try
        {
          AdController.hideBanner();
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * There is no try, so an exception from isGiftAvailable reaches the caller.
   */
  public static boolean isGiftAdAvailable(Activity activity)
  {
    DebugLog.logDebug("isGiftAdAvailable", "SDK");
    return AdController.isGiftAvailable(activity);
  }

  /**
   * Returns false when hasSelfIcons throws.
   */
  public static boolean isShowOptIcon(Activity activity)
  {
    DebugLog.logDebug("isShowOptIcon", "SDK");
    boolean result = false;
    try
    {
      result = AdController.hasSelfIcons(activity);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }

  public static boolean isSmallScreen()
  {
    DebugLog.logDebug("isSmallScreen", "SDK");
    // The result is AdController.isLowResolution(); no screen size is read here.
    return AdController.isLowResolution();
  }

  public static void nativeAdHide()
  {
    DebugLog.logDebug("nativeAdHide", "SDK");
    // No Activity is passed in. The static AdController.activity must be non-null before this
    // call, or a NullPointerException reaches the caller outside the try. hideNativeAd hides
    // the native view, through AdManager.hideNativeAd and NativeAdManager.hide.
    AdController.activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        try
        {
          AdController.hideNativeAd();
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  public static void nativeAdShow(final int left, final int top, final int right, final int bottom)
  {
    DebugLog.logDebug("nativeAdShow", "SDK");
    // This relies on AdController.activity being set, as nativeAdHide does. The four values are
    // only passed on as margins, and nothing here checks their range or order.
    AdController.activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        try
        {
          AdController.setAdMargins(left, top, right, bottom);
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Returns clearBannerFocus's result, or false when that call throws.
   */
  public static boolean onBackPressed()
  {
    DebugLog.logDebug("onBackPressed", "SDK");
    boolean result = false;
    try
    {
      result = AdController.clearBannerFocus();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * initAds runs on the caller's thread, and its exceptions are printed. Later calls still go
   * ahead even if initialisation failed.
   */
  public static void onCreate(Activity activity)
  {
    DebugLog.logDebug("onCreate", "SDK");
    try
    {
      AdController.initAds(activity);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * This and the onPause and onResume forwards have the same shape. Each takes the Activity,
   * passes it on and prints any exception.
   */
  public static void onDestroy(Activity activity)
  {
    DebugLog.logDebug("onDestroy", "SDK");
    try
    {
      AdController.onDestroy(activity);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void onPause(Activity activity)
  {
    DebugLog.logDebug("onPause", "SDK");
    try
    {
      AdController.onPause(activity);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void onResume(Activity activity)
  {
    DebugLog.logDebug("onResume", "SDK");
    try
    {
      AdController.onResume(activity);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * There are two pay overloads. This one records money with coins and a source, and the next one
   * records money spent on an item with a count and a price.
   */
  public static void pay(double money, double coin, int source)
  {
    UMGameAgent.pay(money, coin, source);
  }

  public static void pay(double money, String item, int number, double price, int source)
  {
    UMGameAgent.pay(money, item, number, price, source);
  }

  /**
   * showVideo(true) runs on the caller's thread with no try and is not posted to the UI thread.
   */
  public static void playVideo(Context context)
  {
    DebugLog.logDebug("playVideo", "SDK");
    AdManager.showVideo(true);
  }

  public static void proAdClick()
  {
    DebugLog.logDebug("proAdClick", "SDK");
    AdController.openProAd();
  }

  /**
   * Posts attachBanner to the UI thread with the given parent and layout params.
   */
  public static void resetBannerView(Activity activity, final ViewGroup parent, final ViewGroup.LayoutParams layoutParams)
  {
    // This has no debug log; a failed attach prints its exception.
    activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        try
        {
          AdController.attachBanner(parent, layoutParams);
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * The native view is moved into parent once the UI thread runs the Runnable.
   */
  public static void resetNativeView(Activity activity, final ViewGroup parent)
  {
    // A failed move prints its exception, as in resetBannerView.
    activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        try
        {
          NativeAdManager.moveToContainer(parent);
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * The new layout params are applied on the UI thread through updateBannerLayout.
   */
  public static void setBannerPosition(Activity activity, final RelativeLayout.LayoutParams layoutParams)
  {
    DebugLog.logDebug("setBannerPosition", "SDK");
    activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        try
        {
          AdController.updateBannerLayout(layoutParams);
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Only writes AppConfig.nativeAd, which affects code that reads the field after this write.
   */
  public static void setNativeAdType(AdNativeType nativeAdType)
  {
    DebugLog.logDebug("setNativeAdType", "SDK");
    AppConfig.nativeAd = nativeAdType;
  }

  /**
   * Stores the colour as AppConfig.themeColor, and the log line includes the raw int.
   */
  public static void setNativeBgColor(int color)
  {
    DebugLog.logDebug("setNativeBgColor:" + color, "SDK");
    AppConfig.themeColor = color;
  }

  /**
   * TextUtils.isEmpty is true for null and for a zero-length string, so either keeps the previous
   * ResourceLookup.packageName.
   */
  public static void setResourcePackageName(String packageName)
  {
    DebugLog.logDebug("setResourcePackageName", "SDK");
    if (!TextUtils.isEmpty(packageName))
      ResourceLookup.packageName = packageName;
  }

  /**
   * The only action is AdManager.onAdClick.
   */
  public static void setResumeAdOffNextTime()
  {
    DebugLog.logDebug("setResumeAdOffNextTime:", "SDK");
    AdManager.onAdClick();
  }

  /**
   * Replaces any earlier listener in the static AdManager.rewardListener, and a null argument is
   * stored as it is.
   */
  public static void setRewardListener(RewardListener rewardListener)
  {
    DebugLog.logDebug("setRewardListener", "SDK");
    AdManager.rewardListener = rewardListener;
  }

  /**
   * Sets AdController.inGame to true, and nothing here sets it back to false.
   */
  public static void setRotateBanner()
  {
    DebugLog.logDebug("setRotateBanner", "SDK");
    AdController.inGame = true;
  }

  public static void setRotationGame(boolean rotation)
  {
    DebugLog.logDebug("setRotationGame:" + rotation, "SDK");
    // The rotation flag is stored as AppConfig.rotationGame.
    AppConfig.rotationGame = rotation;
  }

  public static void setSmallBanner(boolean small)
  {
    DebugLog.logDebug("setSmallBanner:" + small, "SDK");
    // The small flag is passed to setSmallBanner.
    AdController.setSmallBanner(small);
  }

  /**
   * The value is passed to setStickeezPosition unchanged.
   */
  public static void setStickeeZPosition(int position)
  {
    DebugLog.logDebug("setStickeeZPosition", "SDK");
    AdController.setStickeezPosition(position);
  }

  /**
   * Passes false to UMGameAgent.setTraceSleepTime, with no log.
   */
  public static void setTraceSleepTimeEnable()
  {
    UMGameAgent.setTraceSleepTime(false);
  }

  public static void share(Activity activity, String title, String content)
  {
    DebugLog.logDebug("share", "SDK");
    ShareHelper.share(activity, title, content);
  }

  /**
   * Logs under the same "share" label as share and shareScoreInLevel, so the log does not tell
   * these three methods apart.
   */
  public static void shareFinishGame(Activity activity, String message)
  {
    DebugLog.logDebug("share", "SDK");
    ShareHelper.shareFinishGame(activity, message);
  }

  public static void shareScoreInLevel(Activity activity, String level, String score, String message)
  {
    DebugLog.logDebug("share", "SDK");
    ShareHelper.shareScoreInLevel(activity, level, score, message);
  }

  /**
   * showBannerLayouts is posted, so the banner appears after this method returns.
   */
  public static void showBanner(Activity activity)
  {
    DebugLog.logDebug("showBanner", "SDK");
    activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        try
        {
          AdController.showBannerLayouts();
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Uses the static AdController.activity instead of a parameter, so that field must be non-null
   * when this is called.
   */
  public static void showBannerWithType(final boolean isTop)
  {
    DebugLog.logDebug("showBannerWithType:" + isTop, "SDK");
    AdController.activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        try
        {
          AdController.showBannerWithFlag(isTop);
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * AppConfig.fullScreenEnabled is read when the Runnable runs on the UI thread, not when this
   * method is called.
   */
  public static void showFullScreen(final Activity activity)
  {
    DebugLog.logDebug("showFullScreen", "SDK");
    activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        try
        {
          // The splash is shown only when AppConfig.fullScreenEnabled is true. Otherwise the Runnable does
          // nothing.
          if (AppConfig.fullScreenEnabled)
            AdController.showSplash(activity);
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Defaults to layout -1 and isTimes false, so showGameAd(a) behaves like showGameAd(a, -1,
   * false).
   */
  public static void showGameAd(Activity activity)
  {
    showGameAd(activity, -1, false);
  }

  /**
   * Keeps isTimes false and passes the given layout through.
   */
  public static void showGameAd(Activity activity, int layout)
  {
    showGameAd(activity, layout, false);
  }

  /**
   * AdSize.updateMetrics runs first in the same Runnable, so refreshGameAd runs after the metrics
   * are updated for this activity. If updateMetrics throws, refreshGameAd is skipped and the
   * exception is printed.
   */
  public static void showGameAd(final Activity activity, final int layout, final boolean isTimes)
  {
    DebugLog.logDebug("showGameAd=" + layout + " isTimes=" + isTimes, "SDK");
    activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        try
        {
          AdSize.updateMetrics(activity);
          AdController.refreshGameAd(activity, layout, isTimes);
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * There is no try in the Runnable, so an exception from showGiftAd is thrown on the UI thread.
   */
  public static void showGiftAd(final Activity activity)
  {
    DebugLog.logDebug("showGiftAd", "SDK");
    activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        AdController.showGiftAd(activity);
      }
    });
  }

  /**
   * Posts showInterstitialDialog and prints any exception it throws.
   */
  public static void showMoreGames(final Activity activity)
  {
    DebugLog.logDebug("showMoreGames", "SDK");
    activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        try
        {
          // Opens the more-games dialog when MoreDialog.isMoreEnabled allows it.
          AdController.showInterstitialDialog(activity);
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Runs on the caller's thread, not posted.
   */
  public static void showOptIcon(Activity activity)
  {
    DebugLog.logDebug("showOptIcon", "SDK");
    try
    {
      AdController.showSelfIcons();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * initMobileCoreSticky is called directly with no try.
   */
  public static void showStickeeZ(Activity activity)
  {
    DebugLog.logDebug("showStickeeZ", "SDK");
    AdController.initMobileCoreSticky(activity);
  }

  public static void startLevel(String level)
  {
    UMGameAgent.startLevel(level);
  }

  public static void use(String item, int number, double price)
  {
    UMGameAgent.use(item, number, price);
  }

  /**
   * Only sets AdController.umengEnabled. The analytics methods in this class call UMGameAgent
   * without reading that flag.
   */
  public static void useUmengGame(boolean enabled)
  {
    DebugLog.logDebug("useUmengGame", "SDK");
    AdController.umengEnabled = enabled;
  }
}
