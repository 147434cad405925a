/*
 * Decides whether an ad of a given type can be requested from a network named by a string key.
 * isAdAvailable first calls isSdkPresent, which checks once for a marker class from that network's
 * SDK and caches the outcome in a static tri-state field, so later calls skip the check. It then
 * looks for the configuration that the ad type needs, mostly in AppConfig. For networks whose IDs
 * sit in one array, the array's length decides which types are usable, so a longer array unlocks
 * more types. A pair with no branch, or a network whose SDK is missing, yields false.
 */
package ads.mediation;

import android.os.Build;
import android.text.TextUtils;

import com.obvadex.commons.ads.AdType;

public class AdAvailability {

    // cached SDK presence per network: 0 = not checked, 1 = present, -1 = missing
    public static int  admobReady          = 0;
    public static int  facebookReady       = 0;
    public static int  inmobiReady         = 0;
    public static int  mobilecoreReady     = 0;
    public static int  baiduReady          = 0;
    public static int  vungleReady         = 0;
    public static int  unityReady          = 0;
    public static int  adcolonyReady       = 0;
    public static int  applovinReady       = 0;
    public static int  ampiriReady         = 0;
    public static int  appnextReady        = 0;
    public static int  avocarrotReady      = 0;
    /**
     * adjustReady is only probed for the key "Adjust", with a capital A, while every other key is
     * lowercase, and no ad type in isAdAvailable asks for it. Setting any of these fields back to
     * 0 makes the next isSdkPresent call probe the class again.
     */
    public static int  adjustReady         = 0;

    /**
     * Returns true only when the SDK check passes and the branch for this type finds its
     * configuration. Otherwise control falls through to the final false. Example: an inmobiIds
     * array with three entries qualifies for Banner (needs 2 or more) and Ngs (needs 3 or more),
     * but not for Native (needs 4 or more).
     */
    public static boolean isAdAvailable(AdType adType, String adNetwork) {
        if (isSdkPresent(adNetwork)) {
            if (AdType.Banner == adType) {
                //banner availability
                if ("admob".equals(adNetwork)) {
                    // An admob banner accepts either a single non-empty ID or an ID array that is
                    // not empty.
                    return !TextUtils.isEmpty(AppConfig.admobBannerId) || (AppConfig.admobBannerIds.length > 0);
                } else if ("facebook".equals(adNetwork)) {
                    return !TextUtils.isEmpty(AppConfig.facebookBannerId);
                } else if ("fbn".equals(adNetwork)) {
                    return !TextUtils.isEmpty(AppConfig.fbnBannerId);
                } else if ("inmobi".equals(adNetwork)) {
                    return AppConfig.inmobiIds.length >= 2;
                } else if ("baidu".equals(adNetwork)) {
                    return AppConfig.baiduIds.length >= 2;
                } else if ("ampiri".equals(adNetwork)) {
                    return AppConfig.ampiriIds.length >= 1;
                } else if ("avocarrot".equals(adNetwork)) {
                    return AppConfig.avocarrotIds.length >= 2;
                } else if ("self".equals(adNetwork)) {
                    // "self" needs neither an SDK nor an ID, and isSdkPresent also returns true
                    // for it without probing.
                    return true;
                }
            } else if (AdType.Ngs == adType) {
                //NGS ad availability
                if ("admob".equals(adNetwork)) {
                    return !TextUtils.isEmpty(AppConfig.admobNgsId) || (AppConfig.admobNgsIds.length > 0);
                } else if ("facebook".equals(adNetwork)) {
                    return !TextUtils.isEmpty(AppConfig.facebookNgsId);
                } else if ("fbn".equals(adNetwork)) {
                    return !TextUtils.isEmpty(AppConfig.fbnNgsId);
                } else if ("inmobi".equals(adNetwork)) {
                    return AppConfig.inmobiIds.length >= 3;
                } else if ("baidu".equals(adNetwork)) {
                    return AppConfig.baiduIds.length >= 3;
                } else if ("applovin".equals(adNetwork)) {
                    // applovin is gated on a non-empty metadata value under "applovin.sdk.key",
                    // with the same test for Ngs, Native and Video.
                    return !TextUtils.isEmpty(AppUtils.getMetaData("applovin.sdk.key"));
                } else if ("ampiri".equals(adNetwork)) {
                    return AppConfig.ampiriIds.length >= 2;
                } else if ("appnext".equals(adNetwork)) {
                    // appnext needs API level 14 or higher. Ngs needs one appnext ID, while Video
                    // below needs at least two.
                    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && (AppConfig.appnextIds.length > 0);
                }  else if ("avocarrot".equals(adNetwork)) {
                    return AppConfig.avocarrotIds.length >= 2;
                } else if ("self".equals(adNetwork)) {
                    return true;
                }
            } else if (AdType.Native == adType) {
                //Native ad availability
                if ("applovin".equals(adNetwork)) {
                    return !TextUtils.isEmpty(AppUtils.getMetaData("applovin.sdk.key"));
                } else if ("admob".equals(adNetwork)) {
                    return !TextUtils.isEmpty(AppConfig.admobNativeId);
                } else if ("facebook".equals(adNetwork)) {
                    return !TextUtils.isEmpty(AppConfig.facebookNativeId);
                } else if ("inmobi".equals(adNetwork)) {
                    return AppConfig.inmobiIds.length >= 4;
                } else if ("avocarrot".equals(adNetwork)) {
                    return AppConfig.avocarrotIds.length >= 2;
                }
            } else if (AdType.Video == adType) {
                //Video ad availability
                if ("unity".equals(adNetwork)) {
                    return !TextUtils.isEmpty(AppConfig.unityGameId);
                } else if ("vungle".equals(adNetwork)) {
                    return !TextUtils.isEmpty(AppConfig.vungleAppId);
                } else if ("adcolony".equals(adNetwork)) {
                    // adcolony needs API level 14 or higher and both an app ID and a zone ID. If
                    // either one is empty, the network is unavailable.
                    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                            && !TextUtils.isEmpty(AppConfig.adcolonyAppId)
                            && !TextUtils.isEmpty(AppConfig.adcolonyZoneId);
                } else if ("applovin".equals(adNetwork)) {
                    return !TextUtils.isEmpty(AppUtils.getMetaData("applovin.sdk.key"));
                } else if ("ampiri".equals(adNetwork)) {
                    return AppConfig.ampiriIds.length >= 3;
                } else if ("appnext".equals(adNetwork)) {
                    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && (AppConfig.appnextIds.length > 1);
                }
            }
        }
        // Also reached for any AdType without a branch above, such as Push or Icon.
        return false;
    }


    /**
     * Maps a network key to its cached probe result. On the first call for a network, while its
     * field is 0, it asks AppUtils.isClassAvailable about a class from that SDK and stores 1 or
     * -1. Keys are case-sensitive, and an unknown key or null gives false.
     */
    public static boolean isSdkPresent(String adNetwork) {
        boolean flag;

        if ("admob".equals(adNetwork)) {
            if (admobReady == 0) admobReady = AppUtils.isClassAvailable("com.google.android.gms.ads.AdActivity")?1:-1;
            flag = admobReady == 1;
        } else if ("inmobi".equals(adNetwork)) {
            if (inmobiReady == 0) inmobiReady = AppUtils.isClassAvailable("com.inmobi.ads.InMobiBanner")?1:-1;
            flag = inmobiReady == 1;
        } else if ("facebook".equals(adNetwork) || "fbn".equals(adNetwork)) {
            if (facebookReady == 0) facebookReady = AppUtils.isClassAvailable("com.facebook.ads.AdSettings")?1:-1;
            flag = facebookReady == 1;
        } else if ("applovin".equals(adNetwork)) {
            if (applovinReady == 0) applovinReady = AppUtils.isClassAvailable("com.applovin.sdk.AppLovinSdk")?1:-1;
            flag = applovinReady == 1;
        } else if ("baidu".equals(adNetwork)) {
            if (baiduReady == 0) baiduReady = AppUtils.isClassAvailable("com.baidu.mobads.AdView")?1:-1;
            flag = baiduReady == 1;
        } else if ("mobilecore".equals(adNetwork)) {
            if (mobilecoreReady == 0) mobilecoreReady = AppUtils.isClassAvailable("com.ironsource.mobilcore.InstallationTracker")?1:-1;
            flag = mobilecoreReady == 1;
        } else if ("vungle".equals(adNetwork)) {
            if (vungleReady == 0) vungleReady = AppUtils.isClassAvailable("com.vungle.publisher.VunglePub")?1:-1;
            flag = vungleReady == 1;
        } else if ("unity".equals(adNetwork)) {
            if (unityReady == 0) unityReady = AppUtils.isClassAvailable("com.unity3d.ads.android.UnityAds")?1:-1;
            flag = unityReady == 1;
        } else if ("adcolony".equals(adNetwork)) {
            if (adcolonyReady == 0) adcolonyReady = AppUtils.isClassAvailable("com.jirbo.adcolony.AdColony")?1:-1;
            flag = adcolonyReady == 1;
        } else if ("ampiri".equals(adNetwork)) {
            if (ampiriReady == 0) ampiriReady = AppUtils.isClassAvailable("com.ampiri.sdk.banner.VideoAd")?1:-1;
            flag = ampiriReady == 1;
        } else if ("appnext".equals(adNetwork)) {
            if (appnextReady == 0) appnextReady = AppUtils.isClassAvailable("com.appnext.ads.fullscreen.RewardedVideo")?1:-1;
            flag = appnextReady == 1;
        } else if ("avocarrot".equals(adNetwork)) {
            if (avocarrotReady == 0) avocarrotReady = AppUtils.isClassAvailable("com.avocarrot.androidsdk.AvocarrotCustom")?1:-1;
            flag = avocarrotReady == 1;
        } else if ("Adjust".equals(adNetwork)) {
            if (adjustReady == 0) adjustReady = AppUtils.isClassAvailable("com.adjust.sdk.Adjust")?1:-1;
            flag = adjustReady == 1;
        } else if ("self".equals(adNetwork)) {
            flag = true;
        } else {
            flag = false;
        }

        return flag;
    }
}
