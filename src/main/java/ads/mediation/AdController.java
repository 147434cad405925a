package ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvadex.commons.GameApplication;
import com.obvadex.commons.SDK;
import com.obvadex.commons.ads.AdBannerType;
import com.obvadex.commons.ads.AdSize;
import com.obvadex.commons.ads.canvas.listener.OnExitListener;
import com.obvadex.commons.ads.canvas.listener.OnMoreListener;
import com.obvadex.commons.ads.canvas.listener.OnNoListener;
import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.MobileCore;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("unused")
public class AdController {

    /**
     * Built by initHandler and set to null by onDestroy. requestInterstitialReload checks for
     * null, so close callbacks that arrive after onDestroy post nothing.
     */
    public static Handler handler = null;
    /**
     * Stored by the first initAds call and used by every method without an activity parameter,
     * including timer callbacks that move to the UI thread through runOnUiThread.
     */
    public static Activity activity = null;
    public static long lastRequestTime = -1;
    /**
     * Gates only UMGameAgent.init in initAds. The session length, online config, pause, resume and
     * kill calls run whether it is set or not.
     */
    public static boolean umengEnabled = false;
    public static boolean inGame = false;

    /**
     * Full-screen overlay on the decor view, created by the first showFloatingIcon call;
     * hideSelfIcons and showSelfIcons only change its visibility. onDestroy forgets the reference,
     * so the next showFloatingIcon adds a new overlay.
     */
    public static RelativeLayout selfIconsLayout = null;
    /**
     * Holds the container added by the latest showFloatingIcon call. Icon timers read this field
     * each time they fire, so every running timer redraws the most recent container.
     */
    public static RelativeLayout selfIconContainer = null;
    /**
     * Created by the first setupBanner call and placed inside bannerRootLayout. attachBanner and
     * updateBannerLayout move it or give it new layout params.
     */
    public static RelativeLayout bannerLayout = null;
    /**
     * Transparent full-screen layer on the decor view that holds bannerLayout. It is built once
     * and survives onDestroy, which only detaches it, so setupBanner can add it to the next
     * activity.
     */
    public static RelativeLayout bannerRootLayout = null;
    public static AdBannerType bannerType;

    /**
     * The network name of the view now in bannerLayout, or null before an activity's first banner.
     * The show methods compare against it so a repeat request does not rebuild the view.
     */
    private static String currentBanner = null;
    private static boolean smallBanner = false;
    /**
     * Timer started by startBannerTimer, kept so that onDestroy can cancel it.
     */
    private static Timer bannerTimer = null;
    /**
     * Banner wrappers, each created at most once by preloadAds for the networks in the banner
     * list. onDestroy only removes their views, so the same instances stay in these fields
     * afterwards.
     */
    public static MediatedBannerView admobBanner = null;
    public static FacebookBanner facebookBanner = null;
    public static FacebookNativeBanner fbnBanner = null;
    public static InMobiBannerView inmobiBanner = null;
    public static BaiduBannerView baiduBanner = null;
    public static BannerAdView2 selfBanner = null;
    public static BannerAdView avocarrotBanner = null;
    /**
     * Set by the baidu or inmobi failure listener while that network is the current banner, so the
     * showDefaultBanner pass that follows skips it. That pass clears both flags again at its end.
     */
    private static boolean inmobiFailed = false;
    private static boolean baiduFailed = false;

    /**
     * Promo item fetched when rollChance returns 0. It is set back to null after its confirm
     * dialog is shown, so a later call fetches a new one.
     */
    public static PromoInfo currentSplash = null;
    /**
     * Created by the image branch of showSplash. Message 109 starts this animation on
     * welcomeLayout, and the animation's end shows the splash ad.
     */
    private static FlipVerticalAnimation welcomeAnimation = null;
    private static RelativeLayout welcomeLayout = null;
    /**
     * Keeps showExitAd from opening a second dialog. It turns true on show and returns to false
     * only through the dialog's cancel listener.
     */
    private static boolean exitShown = false;

    /**
     * Network key for the next interstitial, written by prepareGameAd and refreshGameAd and read
     * by showGameAd and showAd. A delayed show reads it when its timer fires, not when the timer
     * was scheduled.
     */
    public static String gameAdType = null;
    /**
     * Interstitial wrappers, created lazily by showInterstitialAds for each network in the game ad
     * list. Each init registers a close listener that posts message 119.
     */
    public static InterstitialAdManager admobInterstitial = null;
    public static InMobiInterstitialAd inmobiInterstitial = null;
    public static BaiduInterstitial baiduInterstitial = null;
    public static AppLovinInterstitialHelper applovinInterstitial = null;
    public static InterstitialPair facebookInterstitial = null;
    public static FacebookNativeAd fbnInterstitial = null;
    public static AppnextInterstitialHelper appnextInterstitial = null;
    public static GameAdLoader avocarrotInterstitial = null;
    /**
     * Couples a showType 0 call with the next showType 1 call. It is set when showType 0 has just
     * shown an ad, so the next showType 1 call shows nothing, and every showType 1 call resets it.
     */
    private static boolean skipNextShow = false;
    /**
     * Budget of extra facebook or fbn interstitials chained after a close. loadSpitConfig arms it,
     * and showSpitAd spends one unit per close.
     */
    private static int countSpit = 0;
    private static boolean isShowSpitTimes = false;

    /**
     * Puts the inmobi view in the slot and starts its load without waiting for an ad. A failure
     * reported while inmobi is current marks it failed and falls back to another network.
     */
    private static void showInmobiBanner(Activity activity) {
        // A null instance means preloadAds did not create one. That also happens on low-resolution
        // screens, because initInmobiBanner skips them.
        if (inmobiBanner == null) {
            showDefaultBanner(activity);
        } else {
            // A repeat call while inmobi is already current changes nothing, so a load in progress
            // is not restarted.
            if (!"inmobi".equals(currentBanner)) {
                currentBanner = "inmobi";
                setBannerView(inmobiBanner);

                // With selfBannerEnabled on, a self banner is added next to the loading inmobi view.
                // The inmobi onAdReceive listener clears it away.
                if (!inmobiBanner.isLoaded()) {
                    inmobiBanner.loadBanner();
                    if (AppConfig.selfBannerEnabled) {
                        selfBanner = new BannerAdView2(activity);
                        selfBanner.load();
                        bannerLayout.addView(selfBanner);
                    }
                }
            }
        }
    }

    /**
     * Unlike the other networks, self is never checked for readiness. Each switch to it builds and
     * loads a fresh BannerAdView2 and replaces selfBanner, while a repeat call leaves the current
     * one alone.
     */
    private static void showSelfBanner(Activity activity) {
        if (!"self".equals(currentBanner)) {
            currentBanner = "self";
            selfBanner = new BannerAdView2(activity);
            selfBanner.load();
            setBannerView(selfBanner);
        }
    }

    /**
     * Fallback when the requested banner network cannot show. Networks are tried in a fixed order:
     * admob, facebook, fbn, baidu, inmobi, avocarrot, then self when selfBannerEnabled is on.
     * Each branch picks only a network its show method accepts without falling back again, so this
     * never recurses into itself. If nothing qualifies, the current banner stays as it is.
     */
    private static void showDefaultBanner(Activity activity) {
        // Used only in the log line below. It stays "Null" when no branch qualifies.
        String type = "Null";
        if (admobBanner != null && admobBanner.hasLoadedAd()) {
            type = "admob";
            showAdmobBanner(activity);
        } else if (facebookBanner != null && facebookBanner.isLoaded()) {
            type = "facebook";
            showFacebookBanner(activity);
        } else if (fbnBanner != null && fbnBanner.isReady()) {
            type = "fbn";
            showFbnBanner(activity);
        } else if (baiduBanner != null && !baiduFailed) {
            type = "baidu";
            showBaiduBanner(activity);
        } else if (inmobiBanner != null && !inmobiFailed) {
            type = "inmobi";
            showInmobiBanner(activity);
        } else if (avocarrotBanner != null && avocarrotBanner.isLoaded()) {
            type = "avocarrot";
            showAvocarrotBanner(activity);
        } else if (AppConfig.selfBannerEnabled) {
            type = "self";
            showSelfBanner(activity);
        }

        // After the choice, created wrappers that are not loaded are asked to load, so a later
        // pass has more to choose from. admob is asked on every pass whether loaded or not, and
        // baidu and inmobi are not touched here.
        if (admobBanner != null) {
            admobBanner.loadAds();
        }

        if (facebookBanner != null && !facebookBanner.isLoaded()) {
            facebookBanner.load();
        }

        if (fbnBanner != null && !fbnBanner.isReady()) {
            fbnBanner.load();
        }

        if (avocarrotBanner != null && !avocarrotBanner.isLoaded()) {
            avocarrotBanner.loadAd();
        }

        // Clearing both flags here limits a failure's effect to this one pass, so the next timer
        // tick may choose the failed network again.
        inmobiFailed = false;
        baiduFailed = false;
        DebugLog.logDebug("AD: Default : " + type, "BannerAD");
    }

    /**
     * Synchronized on the class because it runs both from message 119 and from the scheduler. For
     * each key in the game ad list, it creates the wrapper on first sight, which also starts a
     * load, or reloads an existing wrapper that has nothing ready. Unknown keys and null entries
     * are skipped. One try covers the whole loop, so an exception from one network leaves the
     * later entries untouched until the next call.
     */
    private static synchronized void showInterstitialAds(Activity activity) {
        try {
            List<AdItem> viewConfigs = AdManager.loadGameAdList();
            if (viewConfigs != null) {
                for (AdItem config : viewConfigs) {
                    if (config == null) {
                        continue;
                    }
                    if ("admob".equals(config.fileName)) {
                        if (admobInterstitial == null) {
                            initAdmobInterstitial(activity);
                        } else {
                            if (!admobInterstitial.hasLoadedAd()) {
                                admobInterstitial.loadAds();
                            }
                        }
                    } else if ("facebook".equals(config.fileName)) {
                        if (facebookInterstitial == null) {
                            initFacebookInterstitial(activity);
                        } else {
                            if (!facebookInterstitial.isReady()) {
                                facebookInterstitial.load();
                            }
                        }
                    } else if ("fbn".equals(config.fileName)) {
                        if (fbnInterstitial == null) {
                            initFbnInterstitial(activity);
                        } else {
                            if (!fbnInterstitial.isReady()) {
                                fbnInterstitial.load();
                            }
                        }
                    } else if ("inmobi".equals(config.fileName)) {
                        if (inmobiInterstitial == null) {
                            initInmobiInterstitial(activity);
                        } else {
                            if (!inmobiInterstitial.isLoaded()) {
                                inmobiInterstitial.loadAd();
                            }
                        }
                    } else if ("baidu".equals(config.fileName)) {
                        if (baiduInterstitial == null) {
                            initBaiduInterstitial(activity);
                        } else {
                            if (!baiduInterstitial.isReady()) {
                                baiduInterstitial.load();
                            }
                        }
                    } else if ("applovin".equals(config.fileName)) {
                        if (applovinInterstitial == null) {
                            initApplovinInterstitial(activity);
                        } else {
                            if (!applovinInterstitial.isAdReady()) {
                                applovinInterstitial.loadAd();
                            }
                        }
                    } else if ("appnext".equals(config.fileName)) {
                        if (appnextInterstitial == null) {
                            initAppnextInterstitial(activity);
                        } else {
                            if (!appnextInterstitial.isAdReady()) {
                                appnextInterstitial.loadAd();
                            }
                        }
                    } else if ("avocarrot".equals(config.fileName)) {
                        if (avocarrotInterstitial == null) {
                            initAvocarrotInterstitial(activity);
                        } else {
                            if (!avocarrotInterstitial.isLoaded()) {
                                avocarrotInterstitial.loadAd();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // DO Nothings
        }
    }

    /**
     * Turns an "A|B" string into 0 or 1, and its callers take 0 as the promo route that may show a
     * confirm dialog. Empty, single-field or unparsable input keeps 1, with a parse error printed,
     * and fields after the second are ignored. An A of 0 gives 1 even when B is 0, a B of 0 gives
     * 0, and otherwise a draw from RandomUtil.random(A + B) below A gives 0. Example "1|3": a draw
     * of 0 gives 0, and a draw of 1 or more gives 1.
     */
    private static int rollChance(String range) {
        int ret = 1;
        if (!TextUtils.isEmpty(range)) {
            try {
                final String[] rgs = range.split("\\|");
                if (rgs.length >= 2) {
                    final int A = Integer.parseInt(rgs[0]);
                    final int B = Integer.parseInt(rgs[1]);
                    if (A == 0) {
                        ret = 1;
                    } else {
                        if (B == 0) {
                            ret = 0;
                        } else {
                            int rand = RandomUtil.random(A + B);
                            if (rand < A) {
                                ret = 0;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * The type-specific key "ngsorder:<type>" wins, and an empty or missing value falls back to
     * the plain "ngsorder" key. The result can still be null, which showGameAd treats as an empty
     * string.
     */
    private static String getOrderConfig(Activity activity, String adType) {
        Map<String, String> params = AppUtils.getConfigMap(activity, "ad_ctrl");
        String orderConfig = params.get("ngsorder:" + adType);
        if (TextUtils.isEmpty(orderConfig)) {
            orderConfig = params.get("ngsorder");
        }

        return orderConfig;
    }

    /**
     * Returns null for a null or empty set. Otherwise it returns the set member with the greatest
     * positive weight in AppConfig.gameAdItems. Because the comparison is strict, the earliest item
     * wins a tie. When no member has a positive weight, "self" is returned if it is in the set,
     * else null.
     */
    private static String pickHighestWeight(Set<String> sets) {
        String selected = null;
        if (sets != null && sets.size() != 0) {
            selected = sets.contains("self") ? "self" : null; // Default
            int weight = 0;
            for (AdItem item : AppConfig.gameAdItems) {
                if (sets.contains(item.fileName) && item.weight > weight) {
                    weight = item.weight;
                    selected = item.fileName;
                }
            }
        }
        return selected;
    }

    private static Map<String, String> getGiftConfig(Activity activity) {
        Map<String, String> params = AppUtils.getConfigMap(activity, "gift_ctrl");
        return params;
    }

    /**
     * Its listener only posts the reload. admob closes never spend the spit budget; only facebook
     * and fbn closes do.
     */
    private static void initAdmobInterstitial(Activity activity) {
        admobInterstitial = new InterstitialAdManager(activity);
        admobInterstitial.setListener(new AdListener2() {
            @Override
            public void onAdClosed() {
                // Every interstitial close while the activity lives sends 119, so all configured
                // networks are topped up again after each show.
                requestInterstitialReload();
            }
        });
        admobInterstitial.loadAds();
    }

    /**
     * Like every interstitial init, it starts loading right away. On close it also posts the
     * reload and calls showSpitAd with "facebook", which may chain another interstitial,
     * preferring facebook over fbn, while the spit budget lasts.
     */
    private static void initFacebookInterstitial(Activity activity) {
        facebookInterstitial = new InterstitialPair(activity);
        facebookInterstitial.setListener(new AdListener2() {
            @Override
            public void onAdClosed() {
                requestInterstitialReload();
                showSpitAd("facebook");
            }
        });
        facebookInterstitial.load();
    }

    /**
     * Same as the facebook init, except that showSpitAd is told "fbn", so fbn is preferred for a
     * chained show.
     */
    private static void initFbnInterstitial(Activity activity) {
        fbnInterstitial = new FacebookNativeAd(activity);
        fbnInterstitial.setListener(new AdListener2() {
            @Override
            public void onAdClosed() {
                requestInterstitialReload();
                showSpitAd("fbn");
            }
        });
        fbnInterstitial.load();
    }

    private static void initApplovinInterstitial(Activity activity) {
        applovinInterstitial = new AppLovinInterstitialHelper(activity);
        applovinInterstitial.setListener(new AdListener2() {
            @Override
            public void onAdClosed() {
                requestInterstitialReload();
            }
        });
        applovinInterstitial.loadAd();
    }

    private static void initAppnextInterstitial(Activity activity) {
        appnextInterstitial = new AppnextInterstitialHelper(activity);
        appnextInterstitial.setListener(new AdListener2() {
            @Override
            public void onAdClosed() {
                requestInterstitialReload();
            }
        });
        appnextInterstitial.loadAd();
    }

    private static void initBaiduInterstitial(Activity activity) {
        baiduInterstitial = new BaiduInterstitial(activity);
        baiduInterstitial.setListener(new AdListener2() {
            @Override
            public void onAdClosed() {
                requestInterstitialReload();
            }
        });
        baiduInterstitial.load();
    }

    private static void initInmobiInterstitial(Activity activity) {
        inmobiInterstitial = new InMobiInterstitialAd(activity);
        inmobiInterstitial.setListener(new AdListener2() {
            @Override
            public void onAdClosed() {
                requestInterstitialReload();
            }
        });
        inmobiInterstitial.loadAd();
    }

    private static void initAvocarrotInterstitial(Activity activity) {
        avocarrotInterstitial = new GameAdLoader(activity);
        avocarrotInterstitial.setListener(new AdListener2() {
            @Override
            public void onAdClosed() {
                requestInterstitialReload();
            }
        });
        avocarrotInterstitial.loadAd();
    }

    /** Message 119, while the activity lives: onDestroy drops the handler. */
    private static void requestInterstitialReload() {
        if (handler != null) {
            handler.sendEmptyMessage(119);
        }
    }

    public static void initHandler() {
        // new Handler() binds to the Looper of the calling thread. initAds must therefore run on a
        // thread with a Looper, normally the UI thread, and these messages are handled there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case 120: { // start the ad scheduler
                        startAdScheduler();
                        break;
                    }
                    case 119: { // reload the interstitials
                        showInterstitialAds(activity);
                        break;
                    }
                    case 109: { // end of the welcome bar
                        // Message 109 comes from the thread that showSplash starts, 2 s after the
                        // welcome bar is added. welcomeLayout and welcomeAnimation must already be
                        // set by that call.
                        welcomeLayout.startAnimation(welcomeAnimation);
                        break;
                    }
                }
            }
        };
    }

    public static void setStickeezPosition(int index) {
        if (AdAvailability.isSdkPresent("mobilecore")) {
            MobileCore.EStickeezPosition position;
            // Index 1 to 6 runs row by row, odd values left and even values right: 1 and 2 top, 3
            // and 4 middle, 5 and 6 bottom. Any other value, such as 0 or 7, falls back to
            // TOP_LEFT, and nothing happens when the mobilecore SDK is absent.
            switch (index) {
                case 1:
                    position = MobileCore.EStickeezPosition.TOP_LEFT;
                    break;
                case 2:
                    position = MobileCore.EStickeezPosition.TOP_RIGHT;
                    break;
                case 3:
                    position = MobileCore.EStickeezPosition.MIDDLE_LEFT;
                    break;
                case 4:
                    position = MobileCore.EStickeezPosition.MIDDLE_RIGHT;
                    break;
                case 5:
                    position = MobileCore.EStickeezPosition.BOTTOM_LEFT;
                    break;
                case 6:
                    position = MobileCore.EStickeezPosition.BOTTOM_RIGHT;
                    break;
                default:
                    position = MobileCore.EStickeezPosition.TOP_LEFT;
                    break;
            }
            MobileCore.setStickeezPosition(position);
        }
    }

    public static void setAdMargins(int margin_left, int margin_top, int margin_right, int margin_bottom) {
        AdManager.setBannerMargins(margin_left, margin_top, margin_right, margin_bottom);
    }

    /**
     * AppConfig.adsStarted serves as the run-once guard here. It is cleared in onKill and
     * onDestroy, so initialisation can run again after either. inForeground is the flag canShowAd
     * requires; onPause clears it and onResume sets it again.
     */
    public static void initAds(Activity activity) {
        if (!AppConfig.adsStarted) {
            initHandler();
            AppConfig.inForeground = true;
            AppConfig.adsStarted = true;

            // Only this first initialisation stores the activity. Calls made while adsStarted is
            // true keep the earlier one, even for a new activity.
            AdController.activity = activity;
            GameApplication.getInstance().getConfiguration().setLastEnterTime();
            // Only UMGameAgent.init depends on umengEnabled. The 60 * 1000 ms, that is 60 s,
            // session length and the online-config update below run either way.
            if (umengEnabled) {
                UMGameAgent.init(activity);
                UMGameAgent.setTraceSleepTime(false);
            }
            UMGameAgent.setSessionContinueMillis(60 * 1000);
            UMGameAgent.updateOnlineConfig(activity);
            AdManager.init(activity);
            GlobalManager.getInstance().onGameEnter();
        }
    }

    /**
     * Clears adsStarted so initAds can run again, but unlike onDestroy it leaves the handler, the
     * banner views and the banner timer in place. A failure in AdManager.onDestroy is ignored.
     */
    public static void onKill() {
        AppConfig.adsStarted = false;
        UMGameAgent.onKillProcess(activity);
        try {
            AdManager.onDestroy(activity);
        } catch (Exception e) {
            // DO Nothings
        }
    }

    public static void onDestroy(Activity activity) {
        AppConfig.adsStarted = false;
        try {
            // The handler goes first, so close listeners that fire later no longer post reloads.
            // One try covers every step, so an exception stops all the steps after it.
            handler = null;
            if (bannerLayout != null) {
                bannerLayout.removeAllViews();
            }
            // With currentBanner null, the next refresh treats every network as new and rebuilds
            // the view in the emptied bannerLayout.
            currentBanner = null;
            if (bannerTimer != null) {
                bannerTimer.cancel();
            }
            // The icon overlay is only forgotten here. The root banner layer is detached from this
            // activity's decor view but kept, with bannerInitialized still set, for setupBanner to
            // add again.
            selfIconsLayout = null;
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(bannerRootLayout);
            AdManager.onDestroy(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPause(Activity activity) {
        // inForeground turns false before any SDK call, so canShowAd refuses from here on even if
        // a pause call below throws.
        AppConfig.inForeground = false;
        try {
            UMGameAgent.onPause(activity);
            AdManager.onPause();
            if (AdAvailability.isSdkPresent("Adjust")) {
                AdjustHelper.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onResume(Activity activity) {
        if (bannerLayout != null) {
            bannerLayout.clearFocus();
        }

        // inForeground turns true before the SDK calls, so a failing resume call still leaves
        // showing enabled.
        AppConfig.inForeground = true;
        try {
            UMGameAgent.onResume(activity);
            AdManager.onResume(activity);
            if (AdAvailability.isSdkPresent("Adjust")) {
                AdjustHelper.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isLowResolution() {
        return AdSize.isLowResolution();
    }

    public static void initMobileCoreSticky(final Activity activity) {
        if (AdAvailability.isSdkPresent("mobilecore")
                && AppConfig.stickeezEnabled
                && GlobalManager.getInstance().isReady()) {
            MobileCore.setAdUnitEventListener(new AdUnitEventListener() {

                public void onAdUnitEvent(MobileCore.AD_UNITS adUnit, AdUnitEventListener.EVENT_TYPE eventType) {
                    if (MobileCore.AD_UNITS.STICKEEZ == adUnit
                            && AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY == eventType) {
                        MobileCore.showStickee(activity);
                    }
                }
            });
        }
    }

    public static boolean isSelfAdAvailable() {
        return AdManager.isReady(activity) && GlobalManager.getInstance().isReady();
    }

    public static boolean isNativeWithBanner() {
        return AdManager.isNativeWithBanner() && AdSize.isTablet()
                && !AppConfig.admobNativeShown;
    }

    public static boolean isBannerConfigured() {
        Map<String, String> bannerParams = GameApplication.getInstance().getBannerParams();
        if (bannerParams != null && bannerParams.size() > 0) {
            // exe must equal "on", "true" or "1", ignoring case. Other values such as "2" or
            // "yes", and a missing or empty map, give false.
            if (!TextUtils.isEmpty(bannerParams.get("exe"))
                    && ("on".equalsIgnoreCase(bannerParams.get("exe"))
                    || "true".equalsIgnoreCase(bannerParams.get("exe")) || "1".equalsIgnoreCase(bannerParams.get("exe")))) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static void showAdPage() {
        AdManager.openStore(activity);
    }

    public static void openProAd() {
        AdManager.openProAd(activity);
    }

    public static void hideNativeAd() {
        AdManager.hideNativeAd();
    }

    public static void hideSelfIcons() {
        // Only visibility changes. The icon timers started by showFloatingIcon keep running and
        // keep redrawing the hidden container.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DebugLog.logDebug("hiddenSelfIcons start ... ", "icons");
                if (selfIconsLayout != null) {
                    selfIconsLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    public static void showSelfIcons() {
        DebugLog.logDebug("showSelfIcons start ... ", "icons");
        if (selfIconsLayout != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    selfIconsLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public static boolean clearBannerFocus() {
        if (bannerLayout != null) {
            bannerLayout.clearFocus();
        }
        return true;
    }

    public static boolean hasSelfIcons(Activity activity) {
        boolean res = false;
        if (AdUtilsCheck.check(activity) && GlobalManager.getInstance().isReady()
                && GameApplication.getInstance().haveSplash()) {
            Map<String, String> op_ctrlParams = AppUtils.getConfigMap(activity, "op_ctrl");
            // A missing op_ctrl map, or a selficon value other than "0", counts as enabled. The
            // item count summed over all app data lists must then be non-zero, and null lists add
            // nothing: lists of sizes 0 and 2 give 2 and true.
            if (op_ctrlParams == null || !"0".equalsIgnoreCase(op_ctrlParams.get("selficon"))) {
                int count = 0;
                Map<String, List<ResultInfo>> data = GameApplication.getInstance().getAppData();
                for (List<ResultInfo> value : data.values()) {
                    if (value != null) {
                        count += value.size();
                    }
                }
                if (count != 0) {
                    res = true;
                }
            }
        }
        return res;
    }

    public static void refreshBannerConfig(Activity activity) {
        // A resume_ctrl exe value above 0 turns native ads on.
        AppConfig.nativeAdEnabled = AppUtils.parseIntOrOn(AppUtils.getConfigMap(activity, "resume_ctrl").get("exe")) > 0;
        AppConfig.refreshSeconds = AppUtils.parseIntOrNegative(AppUtils.getConfigMap(activity, "banner_ctrl").get("ad_refresh"));
        // refreshSeconds ends up as 0 or in the range 30 to 60. -1 from the parser becomes 30, 0
        // stays 0, 1 to 29 and other negatives become 30, and values above 60 become 60. Examples:
        // 10 gives 30, 45 stays 45, and 90 gives 60. The fbn and avocarrot banners take this value
        // as their own refresh interval when they become current.
        if (AppConfig.refreshSeconds == -1) { // 30
            AppConfig.refreshSeconds = 30;
        } else if (AppConfig.refreshSeconds == 0) { // Nerver
            AppConfig.refreshSeconds = 0;
        } else if (AppConfig.refreshSeconds < 30) {
            AppConfig.refreshSeconds = 30;
        } else if (AppConfig.refreshSeconds > 60) {
            AppConfig.refreshSeconds = 60;
        }
    }

    /**
     * Called only from the facebook and fbn close listeners, and it does not consult canShowAd.
     * Each call that finds budget spends one unit and shows another interstitial, whose own close
     * calls back here, so the chain runs until the budget is spent. Example: countSpit 2 gives two
     * extra shows, and the third close resets the state.
     */
    private static void showSpitAd(String activeAD) {
        if (countSpit > 0 && isShowSpitTimes) {
            countSpit--;
            boolean facebookReady = facebookInterstitial != null && facebookInterstitial.isReady();
            boolean fbnReady = fbnInterstitial != null && fbnInterstitial.isReady();
            // If neither network is ready, the whole remaining budget is dropped, not just this
            // unit.
            if (!facebookReady && !fbnReady) {
                DebugLog.logDebug("Not Ready", "SpitAD");
                countSpit = 0;
                isShowSpitTimes = false;
                return;
            }

            DebugLog.logDebug(activeAD + " isShowSpitTimes:" + isShowSpitTimes + " countSpit:" + countSpit, "SpitAD");

            // The network that just closed is preferred and the other one is the fallback.
            // Readiness of at least one was checked above, so exactly one show happens here.
            if (activeAD.equalsIgnoreCase("facebook")) {
                if (facebookReady) {
                    facebookInterstitial.show();
                } else {
                    if (fbnReady) {
                        fbnInterstitial.show();
                    }
                }
            } else {
                if (fbnReady) {
                    fbnInterstitial.show();
                } else {
                    if (facebookReady) {
                        facebookInterstitial.show();
                    }
                }
            }
        } else {
            countSpit = 0;
            isShowSpitTimes = false;
        }
    }

    /**
     * Arms the spit budget from ngsspit_ctrl. exe must parse above 0, "times" must be set, and
     * "weight" (default 1000) must not be 0. Any failed check returns and keeps the earlier
     * budget.
     */
    public static void loadSpitConfig(Activity activity) {
        Map<String, String> params = AppUtils.getConfigMap(activity, "ngsspit_ctrl");
        if (AppUtils.parseIntOrOn(params.get("exe")) <= 0) {
            return;
        }

        if (TextUtils.isEmpty(params.get("times"))) {
            return;
        }
        int weight = AppUtils.parseIntOrDefault(params.get("weight"), 1000);
        if (weight == 0) {
            return;
        }
        String str = params.get("times");
        // times is "N" or "min-max", and a max below min is raised to min. Any other shape, such
        // as "1-2-3", leaves both at 0 and is rejected below. Example: "3" gives min = max = 3.
        String[] spitArray = str.split("-");
        int min = 0;
        int max = 0;
        if (spitArray.length == 1) {
            min = AppUtils.parseIntSafe(spitArray[0]);
            max = min;
        } else if (spitArray.length == 2) {
            min = AppUtils.parseIntSafe(spitArray[0]);
            max = AppUtils.parseIntSafe(spitArray[1]);

            if (max < min) {
                max = min;
            }
        }
        // wrong configurations
        if (max == 0) {
            return;
        }

        final int MAX_WEIGHT = 1000;

        // A draw from RandomUtil.nextInt(1000) at or below weight arms the budget, so a larger
        // weight arms more often. When min and max differ, the budget is min +
        // RandomUtil.nextInt(max - min), so "2-5" gives 2 plus a draw from nextInt(3). A failed
        // draw clears any earlier budget.
        int rand = RandomUtil.nextInt(MAX_WEIGHT);
        if (weight >= rand) {
            isShowSpitTimes = true;
            countSpit = max;
            if (min != max) {
                countSpit = min + RandomUtil.nextInt(max - min);
            }

            DebugLog.logDebug(weight + "/" + rand + " : isShowSpitTimes:" + isShowSpitTimes + " countSpit:" + countSpit, "SpitAD");
        } else {
            isShowSpitTimes = false;
            countSpit = 0;
            DebugLog.logDebug(weight + "/" + rand + "  ", "SpitAD");
        }
    }

    /**
     * Spins without sleeping until push is enabled and the IP check passes, or until more than
     * millis ms have passed. The calling thread is held for that whole time, and the caller is not
     * told whether it timed out.
     */
    private static void waitForInit(int millis) {
        long start = System.currentTimeMillis();
        while (!AppConfig.pushEnabled || !IpAuthenticator.getInstance().isAuthenticated()) {
            long duration = System.currentTimeMillis() - start;
            if (duration > millis) {
                break;
            }
        }
    }

    /**
     * Same flow as showSelfAdNow, but additionally gated on AppConfig.selfNgsEnabled.
     */
    public static void showSelfAd() {
        if (canShowAd()) {
            DebugLog.logDebug("Star show Self!", "GameAD");
            // With self shows off, only a log line is written, yet showAd still posts the reload
            // message after calling this.
            if (!AppConfig.selfNgsEnabled) {
                DebugLog.logDebug("Self is Close!", "GameAD");
            } else {
                DebugLog.logDebug("Self Show!", "GameAD");
                Map<String, String> params = AppUtils.getConfigMap(activity, "ngs_ctrl");
                int ret = 1;
                if (params != null && params.size() > 0) {
                    final String selfstyle = params.get("selfstyle");
                    ret = rollChance(selfstyle);
                }
                if (ret == 0) {
                    try {
                        currentSplash = GameApplication.getInstance().currentSplash();
                    } catch (Exception ne) {
                    }
                    if (currentSplash == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(currentSplash.description)) {
                        GameAd.showConfirmDialog(activity, currentSplash);
                        currentSplash = null;
                        return;
                    }
                }

                final GameAd gameAd = new GameAd(activity, "2", new OnMoreListener() {
                    @Override
                    public void onMoreClick() {
                        SDK.showMoreGames(activity);
                    }
                }, null, null);
                gameAd.setListener(new AdListener2() {
                    @Override
                    public void onAdReceive() {
                        gameAd.show();
                    }
                });
                gameAd.load();
            }
        }
    }

    /**
     * Ignores AppConfig.selfNgsEnabled, so canShowAd is its only gate.
     */
    public static void showSelfAdNow() {
        if (canShowAd()) {
            DebugLog.logDebug("Self Show!", "GameAD");
            int ret = 1;
            // The selfstyle value of ngs_ctrl goes to rollChance. Without that map, ret stays 1
            // and the GameAd below is used.
            Map<String, String> params = AppUtils.getConfigMap(activity, "ngs_ctrl");
            if (params != null && params.size() > 0) {
                final String selfstyle = params.get("selfstyle");
                ret = rollChance(selfstyle);
            }
            // On the 0 route, a promo lookup that throws or returns null ends the call with
            // nothing shown. A promo with a description is shown as a confirm dialog instead of
            // the GameAd, and one without a description falls through to the GameAd.
            if (ret == 0) {
                try {
                    currentSplash = GameApplication.getInstance().currentSplash();
                } catch (Exception e) {
                    // DO Nothings
                }
                if (currentSplash == null) {
                    return;
                }
                if (!TextUtils.isEmpty(currentSplash.description)) {
                    GameAd.showConfirmDialog(activity, currentSplash);
                    currentSplash = null;
                    return;
                }
            }

            // The GameAd shows itself only from its onAdReceive callback, so nothing appears
            // unless its load reports an ad.
            final GameAd gameAd = new GameAd(activity, "2", new OnMoreListener() {
                @Override
                public void onMoreClick() {
                    SDK.showMoreGames(activity);
                }
            }, null, null);
            gameAd.setListener(new AdListener2() {
                @Override
                public void onAdReceive() {
                    gameAd.show();
                }
            });
            gameAd.load();
        }
    }

    public static void showSplash(Activity act) {
        // Blocks for up to 1000 ms waiting on the push and IP checks, then stops entirely if
        // GlobalManager is not ready.
        waitForInit(1000);

        if (!GlobalManager.getInstance().isReady()) {
            return;
        }

        String imgUrl = activity.getIntent().getStringExtra("img");
        String promoAction = activity.getIntent().getStringExtra("action");
        final GameAd gameAd;
        // Without an "img" extra, the promo route reads selfstyle from op_ctrl instead of
        // ngs_ctrl, and the GameAd is built with AppConfig.launcherSwitch and the intent's values.
        if (TextUtils.isEmpty(activity.getIntent().getStringExtra("img"))) {
            final Activity mact = act;

            int ret = 1;
            Map<String, String> params = AppUtils.getConfigMap(activity, "op_ctrl");
            if (params != null && params.size() > 0) {
                final String selfstyle = params.get("selfstyle");
                ret = rollChance(selfstyle);
            }
            if (ret == 0) {
                try {
                    currentSplash = GameApplication.getInstance().currentSplash();
                } catch (Exception e) {
                    // DO Nothings
                }

                if (currentSplash == null) {
                    return;
                }

                if (!TextUtils.isEmpty(currentSplash.description)) {
                    GameAd.showConfirmDialog(activity, currentSplash);
                    currentSplash = null;
                    return;
                }
            }

            gameAd = new GameAd(act, AppConfig.launcherSwitch, new OnMoreListener() {
                @Override
                public void onMoreClick() {
                    SDK.showMoreGames(mact);
                }
            }, imgUrl, promoAction);
            gameAd.setListener(new AdListener2() {
                @Override
                public void onAdReceive() {
                    gameAd.show();
                }
            });
            gameAd.load();
        } else {
            // With an image extra, a welcome bar 50 dp high and as wide as the window is added to
            // the decor view. The splash GameAd starts loading right away but is shown only when
            // the flip animation ends.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, (int) (50 * AdSize
                    .getDensity()));
            welcomeLayout = new RelativeLayout(act);
            welcomeLayout.setBackgroundColor(0xd5ffffff);

            ImageView splashImage = new ImageView(act);
            splashImage.setBackgroundResource(ResourceLookup.getDrawableId(act, "easygame_title_welcome"));

            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            welcomeLayout.addView(splashImage, adParams);
            ((ViewGroup) act.getWindow().getDecorView()).addView(welcomeLayout, params);

            final Activity mact = act;
            final GameAd splashAd = new GameAd(act, "2", new OnMoreListener() {
                @Override
                public void onMoreClick() {
                    SDK.showMoreGames(mact);
                }
            }, imgUrl, promoAction);
            splashAd.load();

            welcomeAnimation = new FlipVerticalAnimation();
            welcomeAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    splashAd.show();
                }
            });

            // The flip must start on the handler's thread, so this thread sleeps 2000 ms and posts
            // message 109 instead of touching the views itself. An interrupted sleep is printed
            // and the message is sent early.
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    handler.sendEmptyMessage(109);
                }
            });
            thread.start();
        }
    }

    public static void showExitAd(Context context, OnExitListener onExitListener) {
        // Once a dialog has shown, later calls do nothing until its cancel listener clears
        // exitShown. Other dialog outcomes leave the flag set.
        if (!exitShown) { // Not more ads if showed!
            SplashDialog splashDialog = new SplashDialog(context, AppConfig.exitDialogType,
                    onExitListener, new OnMoreListener() {
                @Override
                public void onMoreClick() {
                    // The dialog's more button goes through showInterstitialDialog, which opens
                    // the more dialog only when MoreDialog.isMoreEnabled allows it.
                    showInterstitialDialog(context);
                }
            }, new OnNoListener() {
                @Override
                public void onCancelEvent() {
                    exitShown = false;
                    AdManager.onAdClosed();
                }
            });
            splashDialog.show();
            exitShown = true;
            AdManager.onAdShown();
        }
    }

    public static void showInterstitialDialog(Context context) {
        // AdManager.onAdShown is reported only when the more dialog actually opens.
        if (MoreDialog.isMoreEnabled()) {
            MoreDialog moreDialog = new MoreDialog(context);
            moreDialog.show();
            AdManager.onAdShown();
        }
    }

    public static void setSmallBanner(boolean smallBanner) {
        AdController.smallBanner = smallBanner;
    }

    public static boolean isSmallBanner() {
        return smallBanner;
    }

    public static void showBannerLayouts() {
        if (bannerRootLayout != null) {
            bannerRootLayout.setVisibility(View.VISIBLE);
        }
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.VISIBLE);
        }
    }

    public static boolean isProAdEnabled() {
        return AdManager.isProAdEnabled(activity) && GlobalManager.getInstance().isReady();
    }

    /**
     * Creates the banner wrappers for the networks in the banner list, each at most once, so the
     * show methods and the fallback have instances to pick from. As in showInterstitialAds, one
     * try covers the loop.
     */
    private static void preloadAds(Activity activity) {
        try {
            List<AdItem> viewConfigs = AdManager.loadBannerList();
            if (viewConfigs != null) {
                for (AdItem config : viewConfigs) {
                    if (config == null) {
                        continue;
                    }
                    if ("admob".equals(config.fileName)) {
                        if (admobBanner == null) {
                            initAdmobBanner(activity);
                        }
                    } else if ("facebook".equals(config.fileName)) {
                        if (facebookBanner == null) {
                            initFacebookBanner(activity);
                        }
                    } else if ("inmobi".equals(config.fileName)) {
                        // The baidu and inmobi inits only build the view and its listener. Their
                        // loads start when a show method first puts them on screen.
                        if (inmobiBanner == null) {
                            initInmobiBanner(activity);
                        }
                    } else if ("baidu".equals(config.fileName)) {
                        if (baiduBanner == null) {
                            initBaiduBanner(activity);
                        }
                    } else if ("fbn".equals(config.fileName)) {
                        if (fbnBanner == null) {
                            initFbnBanner(activity);
                        }
                    } else if ("avocarrot".equals(config.fileName)) {
                        if (avocarrotBanner == null) {
                            initAvocarrotBanner(activity);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // DO Nothings.
        }
    }

    /**
     * Polls every 20 s, starting at once, and moves each tick to the UI thread. While offline, a
     * tick only logs. The first online tick reads the refresh settings, loads the interstitials,
     * creates the banners, starts the banner timer and the video config, and cancels this timer,
     * so the setup runs once per scheduler.
     */
    private static void startAdScheduler() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AppUtils.isOnline(activity)) {
                            DebugLog.logDebug("ad start", "AdAdapter");
                            // Settings come first because the banner show methods pass
                            // AppConfig.refreshSeconds to fbn and avocarrot.
                            refreshBannerConfig(activity);
                            showInterstitialAds(activity);
                            preloadAds(activity);
                            startBannerTimer();

                            AdManager.loadVideoConfig();
                            timer.cancel();

                        } else {
                            DebugLog.logDebug("NetWork is Not available", "Start Ad");
                        }
                    }
                });
            }
        }, 0, 20000);
    }

    /**
     * Refuses while another ad is on screen, or while inForeground is off, that is between onPause
     * and onResume or before initAds.
     */
    private static boolean canShowAd() {
        boolean ret = false;
        if (AdManager.isAdShowing()) {
            DebugLog.logDebug("FD: A Ngs is on the Screen", "GameAD");
        } else if (!AppConfig.inForeground) {
            DebugLog.logDebug("FD: Not in Game Can not show", "GameAD");
        } else {
            ret = true;
        }
        return ret;
    }

    private static void initAdmobBanner(Activity activity) {
        admobBanner = new MediatedBannerView(activity);
        admobBanner.loadAds();
    }

    private static void initFacebookBanner(Activity activity) {
        facebookBanner = new FacebookBanner(activity);
        facebookBanner.load();
    }

    private static void initFbnBanner(Activity activity) {
        fbnBanner = new FacebookNativeBanner(activity);
        fbnBanner.load();
    }

    private static void initAvocarrotBanner(Activity activity) {
        avocarrotBanner = new BannerAdView(activity);
        avocarrotBanner.loadAd();
    }

    private static void initBaiduBanner(final Activity activity) {
        baiduBanner = new BaiduBannerView(activity);
        baiduBanner.setListener(new AdListener2() {
            @Override
            public void onAdFailed(TaggedId error) {
                // This listener reacts only while baidu is the current banner, so a failure while
                // another network shows is ignored.
                if ("baidu".equals(currentBanner)) {
                    baiduFailed = true;
                    showDefaultBanner(activity);
                }
            }
        });
    }

    private static void initInmobiBanner(final Activity activity) {
        // On low-resolution screens no inmobi wrapper is created, so inmobi never becomes the
        // current banner there.
        if (!AdSize.isLowResolution()) {
            inmobiBanner = new InMobiBannerView(activity);
            inmobiBanner.setListener(new AdListener2() {
                @Override
                public void onAdFailed(TaggedId error) {
                    if ("inmobi".equals(currentBanner)) {
                        inmobiFailed = true;
                        showDefaultBanner(activity);
                    }
                }

                @Override
                public void onAdReceive() {
                    // A received ad replaces whatever sits in the slot, including the self banner
                    // added while inmobi loaded, but only while inmobi is still current.
                    if (currentBanner.equalsIgnoreCase("inmobi")) {
                        bannerLayout.removeAllViews();
                        bannerLayout.addView(inmobiBanner);
                    }
                }
            });
        }
    }

    /**
     * The refresh period defaults to 30 s and the first tick comes after 5 s.
     * Timer.scheduleAtFixedRate rejects a period that is not positive, so "refresh" must be at
     * least 1. With "type" 0 the timer stops as soon as a non-self banner is on screen. Any other
     * type refreshes until the activity is destroyed.
     */
    private static void startBannerTimer() {
        Map<String, String> bannerParams = GameApplication.getInstance().getBannerParams();
        String refresh = bannerParams.get("refresh");
        String timerTypeStr = bannerParams.get("type");
        int refreshTimer = 30; // default
        int timerType = 1;
        // An unparsable refresh keeps 30 and an unparsable type keeps 1. Both are read before the
        // exe check below, which can still return without starting a timer.
        if (!TextUtils.isEmpty(refresh)) {
            try {
                refreshTimer = Integer.parseInt(refresh);
            } catch (Exception e) {
                // DO Nothings
            }
        }
        if (!TextUtils.isEmpty(timerTypeStr)) {
            try {
                timerType = Integer.parseInt(timerTypeStr);
            } catch (Exception e) {
                // DO Nothings
            }
        }

        if (!isBannerConfigured()) {
            return;
        }

        // Example: refresh "45" gives a 45000 ms period after the first 5000 ms delay. Each tick
        // runs refreshBanner on the UI thread through the stored activity.
        final Timer timer = bannerTimer = new Timer();
        final int type0 = timerType;
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshBanner(activity);
                        if (type0 == 0) {
                            // A currentBanner that is still null after the refresh also counts as
                            // not self, so with type 0 the timer stops then as well.
                            if (!"self".equals(currentBanner)) {
                                DebugLog.logDebug("Stop Timer for Banner", "BannerAD");
                                timer.cancel();
                            }
                        }
                    }
                });
            }
        }, 5000, refreshTimer * 1000);
    }

    /**
     * Needs setupBanner to have built both layouts. AdManager picks a weighted key from the banner
     * list, and a null, empty or failed pick skips this tick and leaves the current banner. Key
     * matching here ignores case, and an unknown key changes nothing.
     */
    private static void refreshBanner(Activity activity) {
        if (bannerRootLayout != null && bannerLayout != null) {
            List<AdItem> viewConfigs = null;
            String type = null;

            try {
                viewConfigs = AdManager.loadBannerList();
                type = AdManager.selectWeightedNetwork(viewConfigs);
                AdManager.logAdWeights(viewConfigs, "BannerAD");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(type)) {
                DebugLog.logDebug("CurrentBanner=" + type, "BannerAD");

                if ("admob".equalsIgnoreCase(type)) {
                    showAdmobBanner(activity);
                } else if ("facebook".equalsIgnoreCase(type)) {
                    showFacebookBanner(activity);
                } else if ("inmobi".equalsIgnoreCase(type)) {
                    showInmobiBanner(activity);
                } else if ("self".equalsIgnoreCase(type)) {
                    showSelfBanner(activity);
                } else if ("baidu".equalsIgnoreCase(type)) {
                    showBaiduBanner(activity);
                } else if ("fbn".equalsIgnoreCase(type)) {
                    showFbnBanner(activity);
                } else if ("avocarrot".equalsIgnoreCase(type)) {
                    showAvocarrotBanner(activity);
                }
            }
        }
    }

    /**
     * The ready-checked show methods share this shape. A loaded network becomes current only if it
     * is not already, so a repeat tick does not rebuild the view, and a network that is not loaded
     * hands over to showDefaultBanner.
     */
    private static void showAdmobBanner(Activity activity) {
        if (admobBanner != null && admobBanner.hasLoadedAd()) {
            if (!"admob".equals(currentBanner)) {
                currentBanner = "admob";
                setBannerView(admobBanner);
            }
        } else {
            showDefaultBanner(activity);
        }
    }

    private static void showFacebookBanner(Activity activity) {
        if (facebookBanner != null && facebookBanner.isLoaded()) {
            if (!"facebook".equals(currentBanner)) {
                currentBanner = "facebook";
                setBannerView(facebookBanner);
            }
        } else {
            showDefaultBanner(activity);
        }
    }

    private static void showFbnBanner(Activity activity) {
        if (fbnBanner != null && fbnBanner.isReady()) {
            if (!"fbn".equals(currentBanner)) {
                currentBanner = "fbn";
                // setBannerView zeroes fbn's own refresh, so the interval must be set after it;
                // setting it first would be undone.
                setBannerView(fbnBanner);
                // Start to refresh
                fbnBanner.setRefreshInterval(AppConfig.refreshSeconds);
            }
        } else {
            showDefaultBanner(activity);
        }
    }

    private static void showAvocarrotBanner(Activity activity) {
        if (avocarrotBanner != null && avocarrotBanner.isLoaded()) {
            if (!"avocarrot".equals(currentBanner)) {
                currentBanner = "avocarrot";
                // Same order as for fbn: the interval is set only after setBannerView has zeroed
                // it.
                setBannerView(avocarrotBanner);
                // Start to refresh
                avocarrotBanner.setRefreshInterval(AppConfig.refreshSeconds);
            }
        } else {
            showDefaultBanner(activity);
        }
    }

    /**
     * Baidu is put on screen before it has an ad and then loaded. A load failure while it is
     * current marks it failed and falls back through showDefaultBanner.
     */
    private static void showBaiduBanner(Activity activity) {
        if (baiduBanner == null) {
            showDefaultBanner(activity);
        } else {
            if (!"baidu".equals(currentBanner)) {
                currentBanner = "baidu";
                setBannerView(baiduBanner);
                baiduBanner.loadAd();
            }
        }
    }

    /**
     * Returns true only for a known network whose instance exists and reports loaded. "vungle"
     * defers to the video manager, "self" follows AppConfig.selfNgsEnabled, and unknown names are
     * never ready.
     */
    private static boolean isAdReady(String ad) {
        boolean ready = true;
        if (ad.equalsIgnoreCase("admob")) {
            if (admobInterstitial == null || !admobInterstitial.hasLoadedAd()) {
                ready = false;
            }
        } else if (ad.equalsIgnoreCase("facebook")) {
            if (facebookInterstitial == null || !facebookInterstitial.isReady()) {
                ready = false;
            }
        } else if (ad.equalsIgnoreCase("fbn")) {
            if (fbnInterstitial == null || !fbnInterstitial.isReady()) {
                ready = false;
            }
        } else if (ad.equalsIgnoreCase("applovin")) {
            if (applovinInterstitial == null || !applovinInterstitial.isAdReady()) {
                ready = false;
            }
        } else if (ad.equalsIgnoreCase("appnext")) {
            if (appnextInterstitial == null || !appnextInterstitial.isAdReady()) {
                ready = false;
            }
        } else if (ad.equalsIgnoreCase("avocarrot")) {
            if (avocarrotInterstitial == null || !avocarrotInterstitial.isLoaded()) {
                ready = false;
            }
        } else if (ad.equalsIgnoreCase("inmobi")) {
            // For inmobi and baidu, a not-ready answer also queues a reload on the UI thread, so
            // asking is enough to start the next load.
            if (inmobiInterstitial != null) {
                if (!inmobiInterstitial.isLoaded()) {
                    ready = false;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                inmobiInterstitial.loadAd();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                ready = false;
            }
        } else if (ad.equalsIgnoreCase("baidu")) {
            if (baiduInterstitial != null) {
                if (!baiduInterstitial.isReady()) {
                    ready = false;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                baiduInterstitial.load();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                ready = false;
            }
        } else if (ad.equalsIgnoreCase("vungle")) {
            return AdManager.isVideoReady();
        } else if (ad.equalsIgnoreCase("self")) {
            return AppConfig.selfNgsEnabled;
        } else {
            ready = false;
        }

        return ready;
    }

    /**
     * Walks down by weight and changes the set it is given. Example: with x of weight 5, y of
     * weight 3 and self, x is removed when not ready, then y. self then wins if
     * AppConfig.selfNgsEnabled is on; otherwise self is removed too and null is returned.
     */
    private static String pickReadyAd(Set<String> sets) {
        // check weights
        String selected = pickHighestWeight(sets);
        // A rejected name is removed and the highest-weight remaining name is tried. The fallback
        // therefore walks networks in descending weight until isAdReady accepts one or neither a
        // positive weight nor self is left.
        while (selected != null && !isAdReady(selected)) {
            sets.remove(selected);
            selected = pickHighestWeight(sets);
        }
        return selected;
    }

    private static void showAd(String adtype) {
        if (canShowAd()) {
            DebugLog.logDebug("Show=" + adtype, "GameAD");
            // This counter goes up on every call that passes canShowAd, even when the chosen
            // network turns out not to be ready. The ngsorder "before:N" rule and the
            // AppConfig.vunglePositions lookup both index by it.
            AppConfig.ngsShowCount++;

            // Each branch checks readiness again, so a network that lost its ad since it was
            // chosen shows nothing, while the counter above has still moved on. Only the self
            // branch posts the reload itself; the other networks post it from their close
            // listeners.
            if (adtype.equalsIgnoreCase("admob")) {
                if (admobInterstitial != null && admobInterstitial.hasLoadedAd()) {
                    admobInterstitial.show();
                }
            } else if (adtype.equalsIgnoreCase("facebook")) {
                if (facebookInterstitial != null && facebookInterstitial.isReady()) {
                    facebookInterstitial.show();
                }
            } else if (adtype.equalsIgnoreCase("fbn")) {
                if (fbnInterstitial != null && fbnInterstitial.isReady()) {
                    fbnInterstitial.show();
                }
            } else if (adtype.equalsIgnoreCase("baidu")) {
                if (baiduInterstitial != null && baiduInterstitial.isReady()) {
                    baiduInterstitial.show();
                }
            } else if (adtype.equalsIgnoreCase("inmobi")) {
                if (inmobiInterstitial != null && inmobiInterstitial.isLoaded()) {
                    inmobiInterstitial.show();
                }
            } else if (adtype.equalsIgnoreCase("applovin")) {
                if (applovinInterstitial != null && applovinInterstitial.isAdReady()) {
                    applovinInterstitial.showAd();
                }
            } else if (adtype.equalsIgnoreCase("appnext")) {
                if (appnextInterstitial != null && appnextInterstitial.isAdReady()) {
                    appnextInterstitial.showAd();
                }
            } else if (adtype.equalsIgnoreCase("avocarrot")) {
                if (avocarrotInterstitial != null && avocarrotInterstitial.isLoaded()) {
                    avocarrotInterstitial.show();
                }
            } else if (adtype.equalsIgnoreCase("vungle")) {
                if (AdManager.isVideoReady()) {
                    AdManager.showVideo(false);
                }
            } else if (adtype.equalsIgnoreCase("self")) {
                showSelfAd();
                requestInterstitialReload();
            }
        }
    }

    /**
     * showType -1 shows at once, with no rules. When PlayStoreLocale reports isChineseLocale, only
     * showType 0 shows, also without rules, and 1 is dropped. Elsewhere, 0 and 1 go through the
     * ngsorder rules, and any other value does nothing.
     */
    private static void showGameAd(Activity activity, int showType) {
        if (showType == -1) {
            DebugLog.logDebug("ShowType=Immediately", "GameAD");
            showAd(gameAdType);
        } else if (PlayStoreLocale.getInstance().isChineseLocale()) {
            if (showType == 0) {
                DebugLog.logDebug("ShowType=CN", "GameAD");
                showAd(gameAdType);
            }
        } else {
            if (showType <= 1 && showType >= 0) {
                String orderConfig = getOrderConfig(activity, gameAdType);
                if (orderConfig == null) {
                    orderConfig = "";
                }

                // Sections split by '|': order (before/after:count), weight (A:B), delay, random delay flag
                boolean isShow = true;
                // The order string has up to four '|' sections. Section 0 is "before:N" or
                // "after:N". While ngsShowCount (the number of showAd calls so far) is below
                // N, the ad shows only when the label is "before". From N onward, section 1 "A:B"
                // decides: a draw from random(A + B) below A shows the ad. Section 2 "x:ms" is a
                // delay in milliseconds, and section 3 "x:flag" with flag > 0 replaces that delay
                // with random(delay). Example: "before:3|1:1|d:2000|r:1" shows the first three
                // ads, then about half of later ones, after a random wait under 2000 ms. An empty
                // or missing config splits into one empty section, so isShow stays true.
                String[] partArr = orderConfig.split("\\|");
                if (partArr.length > 0) {
                    String[] fields = partArr[0].split(":");
                    if (fields.length > 1) {
                        // Parse errors are not caught here, so a count that is not a number, or a
                        // section 1 without ':', throws out of this method.
                        int beforeCount = Integer.parseInt(fields[1]);
                        if (AppConfig.ngsShowCount < beforeCount) {
                            isShow = "before".equalsIgnoreCase(fields[0]);
                        } else {
                            if (partArr.length > 1) {
                                String[] spAfter = partArr[1].split(":");
                                int afterOne = Integer.parseInt(spAfter[0]);
                                int afterTwo = Integer.parseInt(spAfter[1]);

                                int rand = RandomUtil.random(afterOne + afterTwo);
                                if (rand < afterOne) {
                                    isShow = true;
                                } else {
                                    isShow = false;
                                }
                            }
                        }
                    }
                }

                final boolean showAdd = isShow;
                // showType 0 shows at once, with no delay, when the order rules allow it. showType
                // 1 never reads isShow: it runs unless the previous showType 0 call showed an ad,
                // and then it applies the delay sections.
                if (showType == 0) {
                    DebugLog.logDebug("ShowType=" + orderConfig, "GameAD");
                    if (showAdd) {
                        skipNextShow = true;
                        showAd(gameAdType);
                    } else {
                        skipNextShow = false;
                    }
                } else {
                    if (!skipNextShow) {
                        int beforeTimer = 0;
                        if (partArr.length > 2) {
                            String[] fields = partArr[2].split(":");
                            if (fields.length > 1) {
                                beforeTimer = Integer.parseInt(fields[1]);
                            }
                        }

                        if (partArr.length > 3) {
                            String[] fields = partArr[3].split(":");
                            if (fields.length > 1) {
                                int showAnyTime = Integer.parseInt(fields[1]);
                                if (showAnyTime > 0) {
                                    beforeTimer = RandomUtil.random(beforeTimer);
                                }
                            }
                        }
                        DebugLog.logDebug("ADT=" + beforeTimer, "GameAD");
                        if (beforeTimer == 0) {
                            showAd(gameAdType);
                        } else {
                            final int adTime = beforeTimer;
                            // The delayed show reads gameAdType and checks canShowAd when it
                            // fires, so a selection made in between, for example by
                            // isGiftAvailable, changes the network shown.
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    AdController.activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showAd(gameAdType);
                                            timer.cancel();
                                        }
                                    });
                                }
                            }, adTime);
                        }
                    }
                    // Reset after every showType 1 call, so a skip only ever covers one call.
                    skipNextShow = false;
                }
            }
        }
    }

    /**
     * Chooses gameAdType without showing anything, and returns whether some network is ready. It
     * overwrites AppConfig.gameAdItems and gameAdType as a side effect. Callers such as
     * isGiftAvailable therefore change what refreshGameAd will show later.
     */
    public static boolean prepareGameAd() {
        boolean adReady = false;
        try {
            gameAdType = null;
            AppConfig.gameAdItems = AdManager.loadGameAdList();
        } catch (Exception e) {
            AppConfig.gameAdItems = null;
        }

        // When the vunglePositions entry for the current ad count is "vungle", the weighted pick is
        // bypassed for that slot.
        if ("vungle".equals(AppConfig.vunglePositions.get(AppConfig.ngsShowCount))) {
            gameAdType = "vungle";
        } else {
            try {
                gameAdType = AdManager.selectWeightedNetwork(AppConfig.gameAdItems);
            } catch (Exception e) {
                gameAdType = null;
            }
        }

        // The other configured names form the fallback set, leaving out the one just tested. If
        // the item list could not be loaded, adReady stays false even when the vungle slot set
        // gameAdType, and gameAdType keeps that value.
        if (gameAdType != null && AppConfig.gameAdItems != null) {
            Set<String> sets = new HashSet<String>(AppConfig.gameAdItems.size());
            for (AdItem item : AppConfig.gameAdItems) {
                if (gameAdType.equals(item.fileName)) {
                    continue;
                }
                sets.add(item.fileName);
            }

            if (isAdReady(gameAdType)) {
                adReady = true;
            } else {
                gameAdType = pickReadyAd(sets);
                if (gameAdType != null) {
                    adReady = true;
                }
            }
        }
        return adReady;
    }

    /**
     * showType 1 with a type already chosen reuses that type, so it follows the choice made by an
     * earlier call. Every other case reloads the list, reselects by weight or by the vungle slot,
     * swaps a not-ready choice through pickReadyAd and shows through showGameAd. With no list or
     * nothing ready, nothing is shown, and nothing at all happens until GlobalManager is ready.
     */
    public static void refreshGameAd(final Activity activity, final int showType, boolean refresh) {
        if (GlobalManager.getInstance().isReady()) {
            // refresh true with showType 0 draws the spit budget again. refresh false clears it,
            // as every gift show does through its -1 calls.
            if (refresh) {
                if (showType == 0) {
                    loadSpitConfig(activity);
                }
            } else {
                countSpit = 0;
                isShowSpitTimes = false;
            }

            if (showType == 1 && gameAdType != null) {
                showGameAd(activity, showType);
            } else {
                try {
                    gameAdType = null;
                    AppConfig.gameAdItems = AdManager.loadGameAdList();
                    AdManager.logAdWeights(AppConfig.gameAdItems, "GameAD");
                } catch (Exception e) {
                    AppConfig.gameAdItems = null;
                }

                if ("vungle".equals(AppConfig.vunglePositions.get(AppConfig.ngsShowCount))) {
                    gameAdType = "vungle";
                } else {
                    try {
                        gameAdType = AdManager.selectWeightedNetwork(AppConfig.gameAdItems);
                    } catch (Exception e) {
                        gameAdType = null;
                    }
                }

                if (gameAdType != null && AppConfig.gameAdItems != null) {
                    DebugLog.logDebug("WeightGameAd=" + gameAdType, "GameAD");

                    Set<String> sets = new HashSet<String>(AppConfig.gameAdItems.size());
                    for (AdItem item : AppConfig.gameAdItems) {
                        if (gameAdType.equals(item.fileName)) {
                            continue;
                        }
                        sets.add(item.fileName);
                    }

                    if (!isAdReady(gameAdType)) {
                        gameAdType = pickReadyAd(sets);
                    }

                    if (gameAdType != null) {
                        DebugLog.logDebug("CacheGameAd=" + gameAdType, "GameAD");
                        showGameAd(activity, showType);
                    }
                }
            }
        }
    }

    public static boolean isNativeWithNgs() {
        return AdManager.isNativeWithNgs();
    }

    public static boolean isNativeLoaded() {
        return AdManager.isNativeLoaded();
    }

    /**
     * Uses gift_ctrl. "video" and "ngs" are integer weights, and -1 (missing or not an integer)
     * disables that kind. "before" as "video:N" or "ngs:N" makes the first N gift shows prefer
     * that kind, falling back to the other. giftShowCount counts gift shows, and it still grows when
     * neither kind was ready.
     */
    public static void showGiftAd(Activity act) {
        if (isGiftAvailable(act)) {
            Map<String, String> params = getGiftConfig(act);
            final String videoStr = params.get("video");
            final String ngsStr = params.get("ngs");

            int videoCount = -1;
            if (!TextUtils.isEmpty(videoStr) && AppUtils.isInteger(videoStr)) {
                videoCount = Integer.parseInt(videoStr);
            }

            int ngsCount = -1;
            if (!TextUtils.isEmpty(ngsStr) && AppUtils.isInteger(ngsStr)) {
                ngsCount = Integer.parseInt(ngsStr);
            }

            boolean videoReady = false;
            boolean ngsReady = false;

            if (videoCount != -1 && AdManager.isVideoReady()) {
                videoReady = true;
            }
            // prepareGameAd runs here a second time after isGiftAvailable, and refreshGameAd(-1,
            // false) below selects yet again. The network shown can therefore differ from the one
            // that made ngsReady true.
            if (ngsCount != -1 && prepareGameAd()) {
                ngsReady = true;
            }

            String beforeStr = params.get("before");
            if (!TextUtils.isEmpty(beforeStr)) {
                String[] string = beforeStr.split(":");
                if (string.length > 1 && AppUtils.isInteger(string[1])) {
                    int before = Integer.parseInt(string[1]);
                    // Within the first before-count shows, the preferred kind goes first and the
                    // other is the fallback. A label other than video or ngs shows nothing, yet
                    // the show still counts and the method returns.
                    if (AppConfig.giftShowCount < before) {
                        if (string[0].equalsIgnoreCase("video")) {
                            if (videoReady) {
                                AdManager.showVideo(false);
                            } else if (ngsReady) {
                                refreshGameAd(act, -1, false);
                            }
                        } else if (string[0].equalsIgnoreCase("ngs")) {
                            if (ngsReady) {
                                refreshGameAd(act, -1, false);
                            } else if (videoReady) {
                                AdManager.showVideo(false);
                            }
                        }
                        AppConfig.giftShowCount++;
                        DebugLog.logDebug("GiftBeforeTimes:" + AppConfig.giftShowCount, "GiftAD");
                        return;
                    }
                }
            }

            if (!videoReady || !ngsReady) {
                DebugLog.logDebug("video=" + videoCount + " ngs=" + ngsCount, "GiftAD");
                if (videoReady) {
                    AdManager.showVideo(false);
                } else if (ngsReady) {
                    refreshGameAd(act, -1, false);
                }
            } else {
                // When both kinds are ready, the weights split one draw. Example: video 3 and ngs
                // 1 give a total of 4, so a draw of 0 to 2 shows video and a draw of 3 or more
                // shows the game ad.
                int total = videoCount + ngsCount;
                int rand = RandomUtil.random(total);
                DebugLog.logDebug("video=" + videoCount + " ngs=" + ngsCount + " random:" + rand, "GiftAD");
                if (rand < videoCount) {
                    AdManager.showVideo(false);
                } else {
                    refreshGameAd(act, -1, false);
                }
            }
            AppConfig.giftShowCount++;
        }
    }

    /**
     * Needs exe as an integer >= 1, or "true"/"on", plus at least one enabled and ready kind. The
     * call to prepareGameAd also changes gameAdType and AppConfig.gameAdItems.
     */
    public static boolean isGiftAvailable(Activity activity) {
        boolean adAvailable = false;
        Map<String, String> params = getGiftConfig(activity);
        String exe = params.get("exe");
        if (!TextUtils.isEmpty(exe)) {
            // exe "2" passes as 2, "0" and "off" give 0 and fail, and "TRUE" passes because the
            // word check ignores case.
            int exeCode = 0;
            if (AppUtils.isInteger(exe)) {
                exeCode = Integer.parseInt(exe);
            } else {
                if (exe.equalsIgnoreCase("true") || exe.equalsIgnoreCase("on")) {
                    exeCode = 1;
                }
            }
            if (exeCode >= 1) {
                String videoStr = params.get("video");
                String ngsStr = params.get("ngs");

                int videoCount = -1;
                if (!TextUtils.isEmpty(videoStr) && AppUtils.isInteger(videoStr)) {
                    videoCount = Integer.parseInt(videoStr);
                }

                int ngsCount = -1;
                if (!TextUtils.isEmpty(ngsStr) && AppUtils.isInteger(ngsStr)) {
                    ngsCount = Integer.parseInt(ngsStr);
                }

                boolean videoReady = false;
                boolean ngsReady = false;

                if (videoCount != -1 && AdManager.isVideoReady()) {
                    videoReady = true;
                }

                if (ngsCount != -1 && prepareGameAd()) {
                    ngsReady = true;
                }
                adAvailable = videoReady || ngsReady;
            }
        }
        return adAvailable;
    }

    /**
     * Runs on every switch. fbn and avocarrot stop their own refresh in case one of them is
     * leaving the slot, and their show methods restore it when they become current. bannerLayout
     * must exist, so setupBanner has to run before any banner is shown.
     */
    private static void setBannerView(View view) {
        if (fbnBanner != null) {
            fbnBanner.setRefreshInterval(0);
        }
        if (avocarrotBanner != null) {
            avocarrotBanner.setRefreshInterval(0);
        }

        bannerLayout.removeAllViews();
        bannerLayout.addView(view);
    }

    /**
     * Moves bannerLayout from its current parent into group, centred at the bottom when no params
     * are given. If bannerLayout is null or has no parent, the exception is swallowed and nothing
     * is attached.
     */
    public static void attachBanner(ViewGroup group, ViewGroup.LayoutParams params) {
        try {
            final ViewGroup parent = (ViewGroup) bannerLayout.getParent();
            parent.removeView(bannerLayout);

            if (params != null) {
                group.addView(bannerLayout, params);
            } else {
                // CENTER_BOTTOM
                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                group.addView(bannerLayout, adParams);
            }
        } catch (Exception ne) {
            // DO Nothings
        }
    }

    /**
     * The first call builds both layouts. Once bannerInitialized is set, later calls only add the
     * kept root layer to the new activity's decor view, so a new bannerType is stored but the
     * layout rules are not rebuilt.
     */
    public static void setupBanner(Activity activity, AdBannerType bannerType) {
        AdController.bannerType = bannerType;
        if (AppConfig.bannerInitialized) {
            try {
                RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                ((ViewGroup) activity.getWindow().getDecorView()).addView(bannerRootLayout, rootParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppConfig.bannerInitialized = true;
            if (bannerRootLayout == null) {
                bannerRootLayout = new RelativeLayout(activity);
                bannerRootLayout.setBackgroundColor(0);
                RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                ((ViewGroup) activity.getWindow().getDecorView()).addView(bannerRootLayout, rootParams);
            }
            bannerLayout = new RelativeLayout(activity);
            bannerLayout.setBackgroundColor(0);

            RelativeLayout.LayoutParams params;
            // LEFT_CENTER fills the width because the layout is rotated below, while every other
            // type wraps its content.
            if (AdBannerType.LEFT_CENTER == bannerType) {
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            } else {
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }

            if (bannerType == AdBannerType.CENTER_BOTTOM) {
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else if (bannerType == AdBannerType.CENTER_TOP) {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else if (bannerType == AdBannerType.LEFT_CENTER) {
                final int[] sizes = AdSize.getBannerLayout();
                // Views cannot rotate before HONEYCOMB, so side placements fall back to a bottom
                // banner in landscape. In portrait the method returns before bannerLayout is added
                // to the root, and later calls will not add it either, since they only re-add the
                // root.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    if (!AdSize.isLandscape()) {
                        return;
                    }
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } else {
                    bannerLayout.setRotation(90);
                    // The rotated layout is shifted by half the difference of the second and third
                    // values from AdSize.getBannerLayout, to the left here and to the right for
                    // RIGHT_CENTER. Values of 320 and 50 would give -135 px.
                    int dif = sizes[1] - sizes[2];
                    bannerLayout.setTranslationX(-dif / 2);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                }
            } else if (bannerType == AdBannerType.RIGHT_CENTER) {
                final int[] sizes = AdSize.getBannerLayout();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    if (!AdSize.isLandscape()) {
                        return;
                    }
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } else {
                    int dif = sizes[1] - sizes[2];
                    bannerLayout.setRotation(-90);
                    bannerLayout.setTranslationX(dif / 2);
                }
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            bannerRootLayout.addView(bannerLayout, params);
        }
    }

    public static void updateBannerLayout(RelativeLayout.LayoutParams params) {
        // A view can have only one parent, so the layout is removed before being added again with
        // the new params. The lock is bannerLayout itself.
        synchronized (bannerLayout) {
            try {
                bannerRootLayout.removeView(bannerLayout);
                bannerRootLayout.addView(bannerLayout, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unhides both layers and refreshes at once instead of waiting for the next timer tick.
     */
    public static void showBannerWithFlag(boolean bannerClick) {
        if (bannerRootLayout != null) {
            showBannerLayouts();
            AppConfig.adEnabled = bannerClick;
            refreshBanner(activity);
        }
    }

    /**
     * Changes visibility only, so the banner timer keeps swapping networks while the banner is
     * hidden.
     */
    public static void hideBanner() {
        if (bannerRootLayout != null) {
            bannerRootLayout.setVisibility(View.GONE);
        }
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Each call adds a new icon container, while the full-screen overlay is created once per
     * activity. The container is 68x92 dp at the bottom right. On screens that are not large, the
     * bottom margin is 50 dp smaller. Example: yy = 80 gives 30 dp.
     */
    public static void showFloatingIcon(final Activity activity, int xx, int yy) {
        if (selfIconsLayout == null) {
            selfIconsLayout = new RelativeLayout(activity);
            RelativeLayout.LayoutParams rootParams = new RelativeLayout
                    .LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            ((ViewGroup) activity.getWindow().getDecorView())
                    .addView(selfIconsLayout, rootParams);
        }
        selfIconContainer = new RelativeLayout(activity);
        // The container is 68 by 92 dp, which the 60 dp icon and its margins (4 dp on each side,
        // 17 dp top, 15 dp bottom) fill exactly: 4 + 60 + 4 = 68 and 17 + 60 + 15 = 92.
        int adheigth = (int) (92 * AdSize.getDensity());
        int adwidth = (int) (68 * AdSize.getDensity());
        RelativeLayout.LayoutParams adviewParams = new RelativeLayout
                .LayoutParams(adwidth, adheigth);
        adviewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adviewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (AdSize.largeScreen) {
            adviewParams.bottomMargin = (int) (yy * AdSize.getDensity());
            adviewParams.rightMargin = (int) (xx * AdSize.getDensity());
        } else {
            adviewParams.bottomMargin = (int) ((yy - 50) * AdSize.getDensity());
            adviewParams.rightMargin = (int) (xx * AdSize.getDensity());
        }
        selfIconsLayout.addView(selfIconContainer, adviewParams);

        // Each call starts its own timer, which ticks at once and then every 10 s.
        final Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                AdController.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ResultInfo splashItem;
                        // Each tick clears the container and then picks a random item from all app
                        // data lists. An empty pool leaves the container empty, and a null pick
                        // gets one retry before the tick gives up.
                        selfIconContainer.removeAllViews();
                        Map<String, List<ResultInfo>> maps = GameApplication.getInstance().getAppData();
                        List<ResultInfo> tempList = new ArrayList<ResultInfo>();
                        for (List<ResultInfo> list : maps.values()) {
                            tempList.addAll(list);
                        }

                        if (tempList.size() == 0) {
                            return;
                        }

                        splashItem = tempList.get(RandomUtil.random(tempList.size()));
                        if (splashItem == null) {
                            splashItem = tempList.get(RandomUtil.random(tempList.size()));
                            if (splashItem == null) {
                                return;
                            }
                        }

                        Bitmap bit = null;
                        try {
                            // The cache key hashes the file name after the last '/', or the whole
                            // URL when no '/' sits above index 0. Example: "x/y/icon.png" is
                            // looked up as "img-" plus the hash of "icon.png". A missing bitmap or
                            // an error leaves the icon blank.
                            String cacheKey = "img-" + splashItem.url.hashCode();
                            int fileNameIndex = splashItem.url.lastIndexOf('/');
                            if (fileNameIndex > 0) {
                                String fileName = "img-" + splashItem.url.substring(fileNameIndex + 1).hashCode();
                                bit = AppUtils.loadCachedBitmap(fileName);
                            } else {
                                bit = AppUtils.loadCachedBitmap(cacheKey);
                            }
                        } catch (Exception ingore) {
                        }

                        ImageView cursor = new ImageView(activity);
                        int itemSize = (int) (60 * AdSize.getDensity());
                        int leftRightMargin = (int) (4 * AdSize.getDensity());
                        int topMargin = (int) (17 * AdSize.getDensity());
                        int bottomMargin = (int) (15 * AdSize.getDensity());

                        RelativeLayout.LayoutParams itemParams = new RelativeLayout
                                .LayoutParams(itemSize, itemSize);
                        itemParams.setMargins(leftRightMargin, topMargin, leftRightMargin, bottomMargin);
                        selfIconContainer.addView(cursor, itemParams);

                        cursor.setImageBitmap(bit);

                        // A tap goes through showSelfAd, so canShowAd and AppConfig.selfNgsEnabled
                        // still decide whether anything appears. Its errors are swallowed.
                        cursor.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AdController.activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            AdController.showSelfAd();
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }
                        });

                        // The frame is added after the icon, so it is drawn on top of it at the
                        // full container size.
                        ImageView frame = new ImageView(activity);
                        RelativeLayout.LayoutParams selfParams = new RelativeLayout
                                .LayoutParams(adwidth, adheigth);
                        selfParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        selfParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                        selfIconContainer.addView(frame, selfParams);
                    }
                });
            }
        }, 0, 10000L);// update every 10 seconds
    }
}
