package ads.mediation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens a promoted app's link. Market 0 is Google Play, used when it is installed; any other
 * market leaves the choice of app to the system.
 */
public class MarketUtil {
	public static void openLink(Context context, String link, int market) {
		if (TextUtils.isEmpty(link)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (market == 0 && link.startsWith("market://")
				&& PlayStoreLocale.getInstance().isPlayStoreInstalled()) {
			intent.setPackage("com.android.vending");
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Opens the action when there is one, else the store page of packageName. */
	public static void openLink(Context context, String action, String packageName, int market) {
		if (TextUtils.isEmpty(action)) {
			action = "market://details?id=" + packageName;
		}
		openLink(context, action, market);
	}
}
