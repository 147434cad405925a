/**
 * Stand-in for the AppLovin SDK's AppLovinSdk (not the vendor's code): one instance per
 * application; its services read the SDK key from the manifest meta-data "applovin.sdk.key".
 */
package com.applovin.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.applovin.nativeAds.AppLovinNativeAdService;

public class AppLovinSdk {
    private static AppLovinSdk instance = null;

    private final Context context;

    private AppLovinSdk(Context context) {
        this.context = context;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new AppLovinSdk(app);
        }
        return instance;
    }

    public static void initializeSdk(Context context) {
        getInstance(context);
    }

    public AppLovinAdService getAdService() {
        return new AppLovinAdService(sdkKey());
    }

    public AppLovinNativeAdService getNativeAdService() {
        return new AppLovinNativeAdService(sdkKey());
    }

    public AppLovinPostbackService getPostbackService() {
        return new AppLovinPostbackService();
    }

    /** The key as it is now in the manifest meta-data, or "" when missing. */
    private String sdkKey() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            String key = info.metaData == null ? null : info.metaData.getString("applovin.sdk.key");
            return key == null ? "" : key;
        } catch (Exception e) {
            return "";
        }
    }
}
