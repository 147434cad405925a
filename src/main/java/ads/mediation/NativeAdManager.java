/*
 * Static ad holder that serves ads from up to five networks in one of two modes chosen by
 * AppConfig.nativeAd. NATIVE mode keeps per-network item loaders and hands out one CanvasItem
 * through pickNativeAd. Every other mode keeps per-network banner views and shows one of them
 * through show, inside a full-screen RelativeLayout overlay on the activity's decor view. init
 * must run first: it checks install age, SDK level, screen size and the "native_ctrl" config,
 * reads the weights and then creates objects for the available networks. Both pickers make a
 * weighted random choice among networks that have something ready.
 */
package ads.mediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvadex.commons.GameApplication;
import com.obvadex.commons.ads.AdNativeType;
import com.obvadex.commons.ads.AdSize;
import com.obvadex.commons.ads.AdType;
import com.obvadex.commons.ads.canvas.CanvasItem;

import java.util.Map;
import java.util.Random;

public class NativeAdManager {

    /**
     * The overlay that holds the banner being shown; it is null until initBanners creates at least
     * one banner, and destroy sets it to null again.
     */
    private static RelativeLayout layout = null;

    private static NativeAdView4  admobBanner = null;
    private static FbNativeAdView facebookBanner = null;
    private static NativeAdView2  inmobiBanner = null;
    private static AppLovinNativeAdView applovinBanner = null;
    private static NativeAdView   avocarrotBanner = null;

    private static AppLovinNativeItemLoader applovinNative = null;
    private static NativeAdQueue avocarrotNative = null;
    private static NativeAdPool facebookNative = null;
    private static NativeItemLoader inmobiNative = null;

    /**
     * Per-network share weights read by init; -1 means the key was missing or not an integer, and
     * that network is then skipped everywhere.
     */
    private static int admobWeight = -1;
    private static int facebookWeight = -1;
    private static int inmobiWeight = -1;
    private static int applovinWeight = -1;
    private static int avocarrotWeight = -1;
    /**
     * Set when show() passes its guards and cleared by hide() or destroy(). While it is set,
     * show() refuses to run, even if the earlier call placed nothing.
     */
    private static boolean isShowing = false;

    /**
     * Returns null outside NATIVE mode or when no loader has items.
     */
    public static CanvasItem pickNativeAd() {
        if (AppConfig.nativeAd != AdNativeType.NATIVE) return null;

        // The first pass sums the weights of networks that are on and have items; the second walks
        // them in the same order and takes the first whose running sum reaches r.
        int total = 0;
        if (facebookWeight != -1 && facebookNative != null && facebookNative.hasItems()) {
            total += facebookWeight;
        }
        if (inmobiWeight != -1 && inmobiNative != null && inmobiNative.hasItems()) {
            total += inmobiWeight;
        }
        if (applovinWeight != -1 && applovinNative != null && applovinNative.hasItems()) {
            total += applovinWeight;
        }
        if (avocarrotWeight != -1 && avocarrotNative != null && avocarrotNative.hasItems()) {
            total += avocarrotWeight;
        }

        // Example: facebook 30 and applovin 70 are ready, so total is 100. With r = 45, facebook's
        // 30 is short and applovin's running 100 wins. If every ready weight is 0, r is 0 and the
        // first ready network wins.
        double r = Math.random() * total;
        double countWeight = 0.0;

        if (facebookWeight != -1 && facebookNative != null && facebookNative.hasItems()) {
            countWeight += facebookWeight;
            if (countWeight >= r) {
                DebugLog.logDebug("Show: FBData", "NativeAD");
                // Facebook and avocarrot items are taken with pollItem; inmobi and applovin items
                // are taken with takeItem.
                return facebookNative.pollItem();
            }
        }
        if (inmobiWeight != -1 && inmobiNative != null && inmobiNative.hasItems()) {
            countWeight += inmobiWeight;
            if (countWeight >= r) {
                DebugLog.logDebug("Show: IMData", "NativeAD");
                return inmobiNative.takeItem();
            }
        }
        if (applovinWeight != -1 && applovinNative != null && applovinNative.hasItems()) {
            countWeight += applovinWeight;
            if (countWeight >= r) {
                DebugLog.logDebug("Show: ALData", "NativeAD");
                return applovinNative.takeItem();
            }
        }
        if (avocarrotWeight != -1 && avocarrotNative != null && avocarrotNative.hasItems()) {
            countWeight += avocarrotWeight;
            if (countWeight >= r) {
                DebugLog.logDebug("Show: AVData", "NativeAD");
                return avocarrotNative.pollItem();
            }
        }
        // This is also reached when a loader runs out of items between the two passes and no later
        // network qualifies.
        DebugLog.logDebug("Show Failed: No ad available !!", "NativeAD");
        return null;
    }

    /**
     * Does nothing before init has created the overlay.
     */
    public static void hide() {
        if (layout != null) {
            isShowing = false;
            layout.setVisibility(View.GONE);
            // After the overlay is emptied, each banner that exists runs its own after-hide step.
            layout.removeAllViews();

            if (admobBanner != null) {
                admobBanner.cancelTimer();
            }
            if (facebookBanner != null) {
                facebookBanner.refreshAd();
            }
            if (inmobiBanner != null) {
                inmobiBanner.reloadIfPending();
            }
            if (applovinBanner != null) {
                applovinBanner.renderIfNeeded();
            }
            if (avocarrotBanner != null) {
                avocarrotBanner.showIfPending();
            }
        }
    }

    /**
     * Banner mode only. Places one loaded banner view into the overlay and passes width, height,
     * x and y through to the chosen view unchanged.
     */
    public static void show(int width, int height, int x, int y) {
        if (AppConfig.nativeAd == AdNativeType.NATIVE) {
            DebugLog.logDebug("Show Failed: Type is Native", "NativeAD");
            return;
        }
        // A null layout means that init failed, ran in NATIVE mode or has not run yet.
        if (layout == null) {
            DebugLog.logDebug("Show Failed: not Init yet", "NativeAD");
            return;
        }
        if (isShowing == true) {
            DebugLog.logDebug("Show Failed: It's already show now !!!", "NativeAD");
            return;
        }
        isShowing = true;

        layout.setVisibility(View.VISIBLE);
        layout.removeAllViews();

        // Only loaded banners count toward the total. The second pass takes them in a different
        // order (facebook first) but with the same total, so each share stays in proportion to its
        // weight.
        int total = 0;

        if (admobWeight != -1 && admobBanner != null && admobBanner.isLoaded()) {
            total += admobWeight;
        }

        if (facebookWeight != -1 && facebookBanner != null && facebookBanner.isLoaded()) {
            total += facebookWeight;
        }
        if (inmobiWeight != -1 && inmobiBanner != null && inmobiBanner.isAdLoaded()) {
            total += inmobiWeight;
        }
        if (applovinWeight != -1 && applovinBanner != null && applovinBanner.isAdReady()) {
            total += applovinWeight;
        }
        if (avocarrotWeight != -1 && avocarrotBanner != null && avocarrotBanner.isLoaded()) {
            total += avocarrotWeight;
        }

        double r = new Random().nextDouble() * total;
        double countWeight = 0.0;

        // Reset here so that only the admob branch below leaves it true.
        AppConfig.admobNativeShown = false;

        if (facebookWeight != -1 && facebookBanner != null && facebookBanner.isLoaded()) {
            countWeight += facebookWeight;
            if (countWeight >= r) {
                DebugLog.logDebug("Show: FB", "NativeAD");
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // In SQUARE and LONG modes the banner is anchored to the bottom-left; in other
                // modes it is only anchored to the left.
                if (AppConfig.nativeAd == AdNativeType.SQUARE || AppConfig.nativeAd == AdNativeType.LONG) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // Each branch calls the view's own setup step before addView and its placement
                // step after.
                facebookBanner.attachTo(width, height, x, y, layout);
                layout.addView(facebookBanner, params);
                facebookBanner.showAt(width, height, x, y, layout);
                return;
            }
        }
        if (admobWeight != -1 && admobBanner != null && admobBanner.isLoaded()) {
            countWeight += admobWeight;
            if (countWeight >= r) {
                DebugLog.logDebug("Show: AM,auto Hide Banner", "NativeAD");
                AppConfig.admobNativeShown = true;
                // When the admob native banner is chosen, the regular banner is hidden.
                AdController.hideBanner();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (AppConfig.nativeAd == AdNativeType.SQUARE || AppConfig.nativeAd == AdNativeType.LONG) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                admobBanner.attachTo(width, height, x, y, layout);
                layout.addView(admobBanner, params);
                admobBanner.placeAdWhenReady(width, height, x, y);
                return;
            }
        }
        if (inmobiWeight != -1 && inmobiBanner != null && inmobiBanner.isAdLoaded()) {
            countWeight += inmobiWeight;
            if (countWeight >= r) {
                DebugLog.logDebug("Show: IM", "NativeAD");
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (AppConfig.nativeAd == AdNativeType.SQUARE || AppConfig.nativeAd == AdNativeType.LONG) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                inmobiBanner.attachTo(width, height, x, y, layout);
                layout.addView(inmobiBanner, params);
                inmobiBanner.fitToScreen(width, height, x, y);
                return;
            }
        }
        if (applovinWeight != -1 && applovinBanner != null && applovinBanner.isAdReady()) {
            countWeight += applovinWeight;
            if (countWeight >= r) {
                DebugLog.logDebug("Show: AL", "NativeAD");
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (AppConfig.nativeAd == AdNativeType.SQUARE || AppConfig.nativeAd == AdNativeType.LONG) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                applovinBanner.attachTo(width, height, x, y, layout);
                layout.addView(applovinBanner, params);
                applovinBanner.scaleToFit(width, height, x, y);
                return;
            }
        }
        if (avocarrotWeight != -1 && avocarrotBanner != null && avocarrotBanner.isLoaded()) {
            countWeight += avocarrotWeight;
            if (countWeight >= r) {
                DebugLog.logDebug("Show: AV", "NativeAD");
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (AppConfig.nativeAd == AdNativeType.SQUARE || AppConfig.nativeAd == AdNativeType.LONG) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // Avocarrot uses addToLayout where the other networks use attachTo.
                avocarrotBanner.addToLayout(width, height, x, y, layout);
                layout.addView(avocarrotBanner, params);
                avocarrotBanner.fitToScreen(width, height, x, y);
                return;
            }
        }
        DebugLog.logDebug("Show Failed: No ad available !!", "NativeAD");
    }

    public static void init(Activity activity) {
        long installTime = GameApplication.getInstance().getConfiguration().getInstallTime();
        long now = System.currentTimeMillis();
        // A missing install time (zero or below) also blocks init. Example: with an adDelay of
        // 3600000, nothing starts in the first hour after install, because the times are compared
        // in milliseconds.
        if (installTime <= 0 || now - installTime <= AppConfig.adDelay) {
            DebugLog.logDebug("Init Failed: Ad should delay for :" + AppConfig.adDelay + "!!!", "NativeAD");
            return;
        }
        // Devices below API 11 (Honeycomb) are skipped.
        if (GameApplication.getInstance().getConfiguration().getSdkInt() < android.os.Build.VERSION_CODES.HONEYCOMB) {
            DebugLog.logDebug("Init Failed: Client Device SDK Version is :" + GameApplication.getInstance().getConfiguration().getSdkInt() + "!!!", "NativeAD");
            return;
        }
        // Both screen sides must be at least 320 pixels.
        if (AdSize.getWidthPixels() < 320 || AdSize.getHeightPixels() < 320) {
            DebugLog.logDebug("Init Failed: Small Screen !!", "NativeAD");
            return;
        }

        Map<String, String> configMap = AppUtils.getConfigMap(activity, "native_ctrl");
        // Init stops when "exe" is parsed as zero or below.
        if (AppUtils.parseIntOrOn(configMap.get("exe")) <= 0) {
            DebugLog.logDebug("Init Failed: Server have close the native AD !!", "NativeAD");
            return;
        }
        if (AppConfig.nativeAd == null) {
            DebugLog.logDebug("Init Failed: native type is null !!!", "NativeAD");
            return;
        }

        // "withBanner" and "withNgs" default to 0 when they are missing or not integers.
        AppConfig.nativeWithBanner = !TextUtils.isEmpty(configMap.get("withBanner")) && AppUtils.isInteger(configMap.get("withBanner")) ? Integer.parseInt(configMap.get("withBanner")) : 0;
        AppConfig.nativeWithNgs = !TextUtils.isEmpty(configMap.get("withNgs")) && AppUtils.isInteger(configMap.get("withNgs")) ? Integer.parseInt(configMap.get("withNgs")) : 0;

        // Example: "50" gives 50, while a missing key or "abc" gives -1, which turns that network
        // off.
        admobWeight = !TextUtils.isEmpty(configMap.get("admob")) && AppUtils.isInteger(configMap.get("admob")) ? Integer.parseInt(configMap.get("admob")) : -1;
        facebookWeight = !TextUtils.isEmpty(configMap.get("facebook")) && AppUtils.isInteger(configMap.get("facebook")) ? Integer.parseInt(configMap.get("facebook")) : -1;
        inmobiWeight = !TextUtils.isEmpty(configMap.get("inmobi")) && AppUtils.isInteger(configMap.get("inmobi")) ? Integer.parseInt(configMap.get("inmobi")) : -1;
        applovinWeight = !TextUtils.isEmpty(configMap.get("applovin")) && AppUtils.isInteger(configMap.get("applovin")) ? Integer.parseInt(configMap.get("applovin")) : -1;
        avocarrotWeight = !TextUtils.isEmpty(configMap.get("avocarrot")) && AppUtils.isInteger(configMap.get("avocarrot")) ? Integer.parseInt(configMap.get("avocarrot")) : -1;

        if (admobWeight == -1 && facebookWeight == -1 && inmobiWeight == -1 && applovinWeight == -1 && avocarrotWeight == -1) {
            DebugLog.logDebug("Init Failed: Weight is all close !!", "NativeAD");
            return;
        }

        // Only one mode's objects are built, so calls for the other mode find null fields and do
        // nothing.
        if (AppConfig.nativeAd == AdNativeType.NATIVE) {
            initNatives(activity);
        }
        else {
            initBanners(activity);
        }
    }

    /**
     * Moves the overlay into the given container so that it fills it. Any failure, such as a null
     * layout or a layout with no parent, is swallowed and leaves the overlay where it was.
     */
    public static void moveToContainer(ViewGroup container) {
        if (AppConfig.nativeAd != AdNativeType.NATIVE) {
            try {
                ViewGroup parent = (ViewGroup)layout.getParent();
                parent.removeView(layout);
                container.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Clears AppConfig.admobNativeShown on every call, whatever the result.
     */
    public static boolean hasAd() {
        boolean ret = false;
        AppConfig.admobNativeShown = false;
        // NATIVE mode asks whether any loader has items. Other modes ask whether any banner is
        // loaded, and admob counts only while the overlay exists.
        if (AppConfig.nativeAd == AdNativeType.NATIVE) {
            if ((facebookNative != null && facebookNative.hasItems())
                    || (applovinNative != null && applovinNative.hasItems())
                    || (avocarrotNative != null && avocarrotNative.hasItems())
                    || (inmobiNative != null && inmobiNative.hasItems())
                    ) {
                ret = true;
            }
        }
        else {
            if ((layout != null && admobBanner != null && admobBanner.isLoaded())
                    || (facebookBanner != null && facebookBanner.isLoaded())
                    || (applovinBanner != null && applovinBanner.isAdReady())
                    || (avocarrotBanner != null && avocarrotBanner.isLoaded())
                    || (inmobiBanner != null && inmobiBanner.isAdLoaded())) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Only the admob and inmobi banners receive pause and resume.
     */
    public static void onPause() {
        if (admobBanner != null) {
            admobBanner.pause();
        }
        if (inmobiBanner != null) {
            inmobiBanner.pauseAd();
        }
    }

    public static void destroy(Activity activity) {
        try {
            if (admobBanner != null) {
                admobBanner.destroy();
            }
            if (layout != null) {
                // Errors while removing the overlay are ignored; the fields below are cleared
                // anyway.
                ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
                rootView.removeView(layout);
            }
        }
        catch(Exception e) {
        }
        // Only the banner side is reset. The native loaders and the weights stay as init left
        // them.
        admobBanner = null;
        facebookBanner = null;
        inmobiBanner = null;
        applovinBanner = null;
        avocarrotBanner = null;
        layout = null;
        isShowing = false;
    }

    public static void onResume() {
        if (admobBanner != null) {
            admobBanner.resume();
        }
        if (inmobiBanner != null) {
            inmobiBanner.resumeAd();
        }
    }

    private static void initBanners(Activity activity) {
        // A banner is created only when its weight is set and AdAvailability reports that network
        // as available.
        if (admobWeight != -1 && AdAvailability.isAdAvailable(AdType.Native, "admob")) {
            admobBanner = new NativeAdView4(activity);
        }
        if (facebookWeight != -1 && AdAvailability.isAdAvailable(AdType.Native, "facebook")) {
            facebookBanner = new FbNativeAdView(activity);
        }
        if (inmobiWeight != -1 && AdAvailability.isAdAvailable(AdType.Native, "inmobi")) {
            inmobiBanner = new NativeAdView2(activity);
        }
        if (applovinWeight != -1 && AdAvailability.isAdAvailable(AdType.Native, "applovin")) {
            applovinBanner = new AppLovinNativeAdView(activity);
        }
        if (avocarrotWeight != -1 && AdAvailability.isAdAvailable(AdType.Native, "avocarrot")) {
            avocarrotBanner = new NativeAdView(activity);
        }
        // When no banner was created, layout stays null, so show later logs "not Init yet".
        if (admobBanner == null && facebookBanner == null && inmobiBanner == null && applovinBanner == null && avocarrotBanner == null) {
            DebugLog.logDebug("Init Failed: Weight or ID is all close !!", "NativeAD");
            return;
        }
        // The overlay fills the decor view and sits above the activity's content.
        layout = new RelativeLayout(activity);
        ViewGroup.LayoutParams relLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        rootView.addView(layout, relLayoutParam);
    }

    private static void initNatives(Activity activity) {
        // AdMob takes no part in native item mode
        admobWeight = -1;

        // Loaders follow the same weight and availability rule as the banners.
        if (facebookWeight != -1 && AdAvailability.isAdAvailable(AdType.Native, "facebook")) {
            facebookNative = new NativeAdPool(activity);
        }
        if (inmobiWeight != -1 && AdAvailability.isAdAvailable(AdType.Native, "inmobi")) {
            inmobiNative = new NativeItemLoader(activity);
        }
        if (applovinWeight != -1 && AdAvailability.isAdAvailable(AdType.Native, "applovin")) {
            applovinNative = new AppLovinNativeItemLoader(activity);
        }
        if (avocarrotWeight != -1 && AdAvailability.isAdAvailable(AdType.Native, "avocarrot")) {
            avocarrotNative = new NativeAdQueue(activity);
        }
        if (facebookNative == null && inmobiNative == null && applovinNative == null && avocarrotNative == null) {
            DebugLog.logDebug("Init Failed: Weight or ID is all close !!", "NativeAD");
            return;
        }
    }

}
