package com.common.plugin;

import android.app.Activity;

import com.ironsource.mobilcore.MobileCore;

/**
 * Stand-in for the mobileCore AdMob plugin's MCAdMobPlugin (not the vendor's code): init hands the
 * dev hash and the ad units to the stand-in MobileCore.init.
 */
public final class MCAdMobPlugin {

    private MCAdMobPlugin() {
    }

    public static void init(Activity activity, String devHash, MobileCore.LOG_TYPE logType,
                            MobileCore.AD_UNITS... units) {
        MobileCore.init(activity, devHash, logType, units);
    }
}
