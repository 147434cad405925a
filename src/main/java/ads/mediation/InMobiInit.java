package ads.mediation;

import android.app.Activity;

import com.inmobi.sdk.InMobiSdk;

/**
 * Initialises the InMobi SDK once per process with the account id, the first entry of
 * AppConfig.inmobiIds.
 */
public class InMobiInit {

    private static boolean initialized = false;

    /**
     * Only the first call initialises; later calls return even with another activity. Without an
     * account id nothing is initialised, and a later call tries again.
     */
    public static void initInMobi(Activity activity) {
        if (initialized) {
            return;
        }
        if (AppConfig.inmobiIds == null || AppConfig.inmobiIds.length < 1) {
            DebugLog.logDebug("IM: No account id", "InMobi");
            return;
        }
        initialized = true;
        DebugLog.logDebug("IM: Init:" + AppConfig.inmobiIds[0], "InMobi");
        InMobiSdk.init(activity, AppConfig.inmobiIds[0]);
    }

}
