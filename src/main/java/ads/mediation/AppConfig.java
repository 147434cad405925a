package ads.mediation;

import com.obvadex.commons.ads.AdNativeType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * this class is used to store configurations for application.
 */
public class AppConfig {
	/** set once AdController.initAds has run */
	public static boolean adsStarted = false;
	/** on between onResume and onPause */
	public static boolean inForeground = false;
	/** AdMob banner unit id */
	public static String admobBannerId = null;
	/** AdMob interstitial unit id */
	public static String admobNgsId = null;
	/** AdMob native unit id */
	public static String admobNativeId = null;
	/** Facebook placement ids */
	public static String facebookBannerId = null;
	public static String facebookNgsId = null;
	public static String facebookNativeId = null;
	public static String fbnBannerId = null;
	public static String fbnNgsId = null;
	/**
	 * Arrays start empty rather than null, so callers can iterate them without a null check.
	 */
	public static String[] inmobiIds = {};
	public static String[] baiduIds = {};
	/** ampiri ids */
	public static String[] ampiriIds = {};
	/** appnext ids */
	public static String[] appnextIds = {};
	/** avocarrot ids */
	public static String[] avocarrotIds = {};
	public static String adcolonyAppId = null;
	public static String adcolonyZoneId = null;
	public static String vungleAppId = null;
	public static String unityGameId = null;
	/** AdMob banner unit ids */
	public static String[] admobBannerIds = {};
	/** AdMob banner weights, one per unit id */
	public static String[] admobBannerWeights = {};
	public static String[] admobNgsIds = {};
	public static String[] admobNgsWeights = {};
	public static String[] ignoredBanners = {};
	/**
	 * AD_SWITCH
	 */
	public static boolean adEnabled = false;
	/**
	 * showAd calls so far
	 */
	public static int ngsShowCount = 0;
	/**
	 * gift shows so far
	 */
	public static int giftShowCount = 0;
	public static Map<Integer, String> vunglePositions = new HashMap<Integer, String>();
	/**
	 * ad delay
	 */
	public static int adDelay = 0;
	/**
	 * pushInterval is in milliseconds. Its 7200000 default is two hours, and AdConfigParser stores
	 * the configured seconds times 1000.
	 */
	public static boolean pushEnabled = false;
	public static boolean stickeezEnabled = false;
	public static boolean launcherEnabled = false;
	/**
	 * expire version code for whole push ad
	 */
	public static String expireAd = "000000";
	/**
	 * push interval
	 */
	public static int pushInterval = 7200000;
	/**
	 * expire version code for whole splash ad
	 */
	public static String expireSplash = "000000";
	/**
	 * launcher ad entry action
	 */
	public static String launcherAction = "action://splash";
	/**
	 * url from the ad configuration
	 */
	public static String url = "";
	public static String[] adTags = {};
	/**
	 * The op_ctrl "exit" and "mybanner" modes are kept as strings and default to "0".
	 */
	public static String exitDialogType = "0";
	public static String myBannerMode = "0";
	/**
	 * launcher switch, "1" when on
	 */
	public static String launcherSwitch = "0";
	public static String cnBannerMode = "0";
	public static String cnNgsMode = "0";

	public static boolean umengEnabled = false;
	public static boolean bannerAutoEnabled = false;
	public static boolean selfBannerEnabled = false;
	public static boolean selfNgsEnabled = false;
	/**
	 * Defaults to on, unlike the other flags here, which default to off.
	 */
	public static boolean designedForFamilies = true;
	/** set unless family_ctrl lists the language in launch_country */
	public static boolean fullScreenEnabled = false;

	/** game ad (interstitial) items */
	public static List<AdItem> gameAdItems = null;
	public static int facebookNativeSize = 1;
	public static boolean nativeAdEnabled = false;
	/** refresh interval */
	public static int refreshSeconds = 30;
	public static boolean rotationGame = false;
	public static boolean bannerInitialized = false;
	/** "withBanner" in native_ctrl */
	public static int nativeWithBanner = 0;
	/** "withNgs" in native_ctrl */
	public static int nativeWithNgs = 0;

	public static boolean admobNativeShown = false;
	/**
	 * Stays null until a native ad type is assigned.
	 */
	public static AdNativeType nativeAd = null;
	/**
	 * ARGB color. The 0xFF alpha byte makes it fully opaque.
	 */
	public static int themeColor = 0xFF282828;

}
