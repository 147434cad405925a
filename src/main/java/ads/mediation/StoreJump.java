package ads.mediation;

import android.content.Context;

import com.obvadex.commons.GameApplication;

import java.util.List;

/**
 * The dev ad is the self promo, on while promos are loaded. The pro ad is a jump to the store
 * page of one of the recommended apps, on while the apps file has any.
 */
public class StoreJump {
	public static void openStore(Context context) {
		List<ResultInfo> apps = GameApplication.getInstance().getDistinctAppDataList();
		if (apps.isEmpty()) {
			return;
		}
		ResultInfo info = apps.get(RandomUtil.random(apps.size()));
		AdManager.onAdClick();
		AppUtils.openLink(context, info.action, info.market);
	}

	public static boolean checkDevControl(Context context) {
		return GameApplication.getInstance().haveSplash();
	}

	public static boolean checkDevProControl(Context context) {
		return !GameApplication.getInstance().getDistinctAppDataList().isEmpty();
	}
}
