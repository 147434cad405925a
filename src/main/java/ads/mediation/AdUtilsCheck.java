package ads.mediation;

import android.app.Activity;

/**
 * The first gate of the self icons: the activity must be alive and have a window to hold them.
 */
public class AdUtilsCheck {
	public static boolean check(Activity activity) {
		return activity != null && !activity.isFinishing() && activity.getWindow() != null;
	}
}
