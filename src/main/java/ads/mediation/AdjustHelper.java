package ads.mediation;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

/**
 * Thin wrapper around the Adjust SDK. The config holds no app token, so Adjust runs with an empty
 * token in the sandbox environment.
 */
public class AdjustHelper {

    public static void init(Application application) {
        DebugLog.logDebug("Adjust: Init", "Adjust");
        Adjust.onCreate(new AdjustConfig(application, "", AdjustConfig.ENVIRONMENT_SANDBOX));
    }

    public static void onPause() {
        Adjust.onPause();
    }

    public static void onResume() {
        Adjust.onResume();
    }

}
