/*
 * Wraps android Log under one tag. Errors are always logged, while debug and develop messages are
 * dropped unless the "debug" config map turns their flag ON. GlobalManager.init calls init.
 */
package ads.mediation;

import android.text.TextUtils;
import android.util.Log;

import com.obvadex.commons.GameApplication;

import java.util.Map;

public class DebugLog {
	/** debug level */
	private static boolean debugEnabled = false;
	/** developer level */
	private static boolean developEnabled = false;

	public static void init() {
		/** load debug config file */
		loadDebugFlags();
	}

	public static void logError(String error) {
		Log.e("GAME7_SDK_133", error);
	}

	public static void logDebug(String debugMsg, String category) {
		/** if debug mode is ON */
		if (debugEnabled) {
			if (!TextUtils.isEmpty(debugMsg)) {
				Log.i("GAME7_SDK_133", category + " " + debugMsg);
			}
		}
	}

	/** debug mode is ON or OFF */
	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	public static void loadDebugFlags() {
		Map<String, String> debugMap = AppUtils.getConfigMap(
				GameApplication.getInstance(), "debug");
		if (debugMap != null) {
			// Only the exact text ON sets a flag, and nothing here clears one, so reloading can
			// turn flags on but never off.
			if ("ON".equals(debugMap.get("debug"))) {
				debugEnabled = true;
			}
			if ("ON".equals(debugMap.get("develop"))) {
				developEnabled = true;
			}
		}
	}

	public static void logDevelop(String message, String tag) {
		if (developEnabled) {
			if (!TextUtils.isEmpty(message)) {
				Log.i("GAME7_SDK_133", tag + " " + message);
			}
		}
	}
}
