/*
 * Initializes the AppLovin SDK at most once per process, using a static flag that is set before
 * the call.
 */
package ads.mediation;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInitializer {
  private static boolean initialized = false;

  public static void initialize(Context context) {
    if (!initialized) {
      initialized = true;
      AppLovinSdk.initializeSdk(context);
    }
  }
}
