/*
 * Static helpers for the ad-mediation layer. They cover lenient string-to-int parsing with
 * different fallbacks, checks of permissions, packages and classes against the running
 * application, and reading remote config values through UMGameAgent. The rest are thin delegations
 * to other classes in the package: network check, market links, bitmap cache, file diff and grid
 * layout. Most methods catch exceptions and return a fallback value rather than throw. The config
 * helpers build on each other: getUmengConfig feeds getConfigMap, which hasAdIds uses to test the
 * "ad_ids" key.
 */
package ads.mediation;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.commons.GameApplication;
import com.obvadex.commons.plugin.BaseApplication;
import com.obvadex.commons.utility.anim.Rotation3DAnimation;
import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.util.Map;

public class AppUtils
{
	/**
	 * Returns 0 both for "0" and for null or non-numeric text, so the two cases can't be told
	 * apart. For example "abc" gives 0, and null also gives 0 because Integer.parseInt(null)
	 * throws NumberFormatException.
	 */
	public static int parseIntSafe(String text)
	{
		int value = 0;
		try
		{
			value = Integer.parseInt(text);
		} catch (NumberFormatException ex)
		{
		}
		return value;
	}

	/**
	 * Null, empty and out-of-range text such as "3000000000" all give false.
	 */
	public static boolean isInteger(String str)
	{
		try
		{
			Integer.parseInt(str);
		} catch (NumberFormatException nfe)
		{
			return false;
		}
		return true;
	}

	/**
	 * Empty or null text gives -1, but unparsable non-empty text gives 0: "" gives -1, "x" gives 0
	 * and "7" gives 7.
	 */
	public static int parseIntOrNegative(String text)
	{
		int value = -1;
		if (TextUtils.isEmpty(text))
			return value;
		value = 0;
		try
		{
			value = Integer.parseInt(text);
		} catch (NumberFormatException ex)
		{
		}
		return value;
	}

	/**
	 * "true" or "on", in any case, maps to 1; other text is parsed as an int, so "false" and "off"
	 * fail parsing and give 0.
	 */
	public static int parseIntOrOn(String text)
	{
		int value = 0;
		if (TextUtils.isEmpty(text))
			return value;
		try
		{
			if (text.equalsIgnoreCase("true")
					|| text.equalsIgnoreCase("on"))
			{
				value = 1;
			} else
				value = Integer.parseInt(text);
		} catch (NumberFormatException ex)
		{
		}
		return value;
	}

	/**
	 * Same as parseIntOrOn, but every fallback is defaultVal: ("x", 5) gives 5, while ("ON", 5)
	 * gives 1.
	 */
	public static int parseIntOrDefault(String text, int defaultVal)
	{
		int value = defaultVal;
		if (TextUtils.isEmpty(text))
			return value;
		try
		{
			if (text.equalsIgnoreCase("true")
					|| text.equalsIgnoreCase("on"))
			{
				value = 1;
			} else
				value = Integer.parseInt(text);
		} catch (NumberFormatException ex)
		{
		}
		return value;
	}

	public static boolean isOnline(Context context)
	{
		return NetworkUtils.isOnline(context);
	}

	public static boolean hasPermission(String permission)
	{
		// Checks the application's own package through the GameApplication singleton, not a
		// context passed by the caller.
		PackageManager pm = GameApplication.getInstance().getPackageManager();
		int res = pm.checkPermission(permission, GameApplication.getInstance()
				.getPackageName());
		return res == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isPackageInstalled(Context context,
			String packagename)
	{
		boolean installed = false;
		PackageManager pm = context.getPackageManager();
		// Any exception from getPackageInfo, such as NameNotFoundException, counts as not
		// installed.
		try
		{
			pm.getPackageInfo(packagename, 0);
			installed = true;
		} catch (Exception ex)
		{
		}
		return installed;
	}

	public static boolean isClassAvailable(String className)
	{
		boolean available = false;
		try
		{
			Class.forName(className);
			available = true;
		} catch (ClassNotFoundException e)
		{
		}
		return available;
	}

	public static Rotation3DAnimation createRotation3DAnimation(
			int durationMillis, int direction)
	{
		Rotation3DAnimation rotation = null;
		// Codes 101 to 104 select RIGHT, LEFT, UP and DOWN; any other code falls back to DOWN, the
		// same as 104.
		switch (direction)
		{
		case 104:
			rotation = new Rotation3DAnimation(durationMillis,
					Rotation3DAnimation.RotationDirec.DOWN);
			break;
		case 103:
			rotation = new Rotation3DAnimation(durationMillis,
					Rotation3DAnimation.RotationDirec.UP);
			break;
		case 101:
			rotation = new Rotation3DAnimation(durationMillis,
					Rotation3DAnimation.RotationDirec.RIGHT);
			break;
		case 102:
			rotation = new Rotation3DAnimation(durationMillis,
					Rotation3DAnimation.RotationDirec.LEFT);
			break;
		default:
			rotation = new Rotation3DAnimation(durationMillis,
					Rotation3DAnimation.RotationDirec.DOWN);
			break;
		}
		return rotation;
	}

	public static String getUmengConfig(Context ctx, String key)
	{
		// The "" fallback is used only when getConfigParams throws; otherwise its result is
		// returned as is.
		String value = "";
		try
		{
			value = UMGameAgent.getConfigParams(ctx, key);
		} catch (Exception ex)
		{
		}
		return value;
	}

	public static Map<String, String> getConfigMap(Context ctx, String key)
	{
		String value = getUmengConfig(ctx, key);
		return JsonMapParser.parse(value);
	}

	/**
	 * Three-way result: -1 without the GET_ACCOUNTS permission, 1 if at least one account exists,
	 * and 0 otherwise.
	 */
	public static int getAccountStatus(Context ctx)
	{
		if (!AppUtils.hasPermission("android.permission.GET_ACCOUNTS"))
			return -1;
		AccountManager manager = AccountManager.get(ctx);
		Account[] accounts = manager.getAccounts();
		return accounts != null && accounts.length > 0 ? 1 : 0;
	}

	public static String getMetaData(String key)
	{
		String metaDataValue = null;
		BaseApplication base = GameApplication.getInstance();
		// A missing meta-data bundle, a missing key or a non-String value all end in a caught
		// exception or null, so the method returns null.
		try
		{
			ApplicationInfo ai = base.getPackageManager().getApplicationInfo(
					base.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			metaDataValue = (String) bundle.get(key);
		} catch (Exception e)
		{
		}
		return metaDataValue;
	}

	public static void openUrl(Context context, String url)
	{
		// Failures such as no activity handling the VIEW intent are printed and otherwise ignored.
		try
		{
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(url)));
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static void openLink(Context context, String link, int market)
	{
		MarketUtil.openLink(context, link, market);
	}

	public static void openLink(Context context, String action,
			String packageName, int market)
	{
		MarketUtil.openLink(context, action, packageName, market);
	}

	public static void cacheBitmap(String uri, Bitmap bitmap)
	{
		BitmapCache.putBitmap(uri, bitmap);
	}

	public static Bitmap loadCachedBitmap(String uri)
	{
		return BitmapCache.getBitmap(uri);
	}

	public static String getFileDiff(File outputFile, File diffFile)
	{
		return ResourceLookup.getFileDiff(outputFile, diffFile);
	}

	public static Drawable toDrawable(Bitmap bitmap)
	{
		return new BitmapDrawable(GameApplication.getInstance().getResources(),
				bitmap);
	}

	public static int[] computeLayout(int totalItems, int approxMaxColumns,
			int approxMaxRows)
	{
		return GridLayout.computeLayout(totalItems, approxMaxColumns,
				approxMaxRows);
	}

	public static boolean hasAdIds()
	{
		Context ctx = GameApplication.getInstance();
		Map<String, String> mp = AppUtils.getConfigMap(ctx, "ad_ids");

		// True only when the map parsed from the "ad_ids" config holds at least one entry.
		if (mp.size() == 0)
			return false;
		return true;
	}
}
