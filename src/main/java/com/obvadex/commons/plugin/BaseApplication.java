/*
 * Loads ad and promotion settings for an Android application and picks which promo or notification
 * to show. On creation it builds shared synchronized lists, compares the stored data version with
 * the server's to decide whether local files can be used, and registers an online-config listener
 * that re-reads settings and may download a new data zip. Downloads and parsing run on a
 * five-thread pool through submit. parseZipDir reads config.json and fills splashItems/splash and
 * pushItems/push as index-paired lists, which currentSplash and currentNotification then draw from
 * by weight, skipping packages already installed.
 */
package com.obvadex.commons.plugin;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.obvadex.commons.GameApplication;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ads.mediation.AdItem;
import ads.mediation.AdConfigParser;
import ads.mediation.ApkConfig;
import ads.mediation.ApkConfigParser;
import ads.mediation.AppConfig;
import ads.mediation.AppUtils;
import ads.mediation.DebugLog;
import ads.mediation.GlobalManager;
import ads.mediation.IpAuthenticator;
import ads.mediation.MirrorDownloader;
import ads.mediation.PlayStoreLocale;
import ads.mediation.PromoInfo;
import ads.mediation.PromoParser;
import ads.mediation.RecommendApp;
import ads.mediation.RecommendParser;
import ads.mediation.SdkPrefs;

import org.json.JSONObject;

public class BaseApplication extends Application {

	/**
	 * Five worker threads run the tasks queued through submit, so downloads and parsing can
	 * overlap; the nested submit in parseZipDir queues its second stage on this same pool.
	 */
	private ExecutorService executors = Executors.newFixedThreadPool(5);

	/**
	 * splashItems and splash are paired by index: entry i of each describes the same promo, which
	 * currentSplash relies on when it removes the same index from both.
	 */
	protected List<AdItem> splashItems;
	protected List<PromoInfo> splash;
	/**
	 * pushItems and push are paired the same way; filterNotPushPackages picks an index from a
	 * filtered copy of one and reads the same index from a filtered copy of the other.
	 */
	protected List<AdItem> pushItems;
	protected List<ApkConfig> push;
	protected List<RecommendApp> gameItems;
	protected SdkPrefs configuration;
	/**
	 * Set only by the online-config callback when it finds a new data version; until then
	 * deleteZip does nothing.
	 */
	private boolean delete = false;

	/**
	 * Type 0 prunes the splash pair and type 1 the push pair; any other value does nothing.
	 * getPackageInfo throws for a package that is not installed, so reaching it.remove() means the
	 * package is installed and the entry is dropped.
	 */
	private void filterInstallPackages(int type) {
		if (type == 0) {
			synchronized (splashItems) {
				Iterator<AdItem> it = splashItems.iterator();
				while (it.hasNext()) {
					AdItem item = it.next();
					try {
						getPackageManager().getPackageInfo(item.title, 0);
						it.remove();
					} catch (Exception e) {

					}
				}
			}

			synchronized (splash) {
				Iterator<PromoInfo> it = splash.iterator();
				while (it.hasNext()) {
					PromoInfo item = it.next();
					try {
						getPackageManager().getPackageInfo(item.packageName, 0);
						it.remove();
					} catch (Exception e) {

					}
				}
			}

			// Walks both splash lists in step and drops a pair as soon as getInstallerPackageName
			// returns without throwing for one of its non-empty filter names; the walk ends with
			// the shorter list.
			synchronized (splashItems) {
				synchronized (splash) {
					Iterator<PromoInfo> it2 = splash.iterator();
					Iterator<AdItem> it = splashItems.iterator();
					while (it2.hasNext() && it.hasNext()) {
						PromoInfo item2 = it2.next();
						AdItem item = it.next();
						if (item2.filters != null) {
							for (int i = 0; i < item2.filters.length; i++) {
								if (!TextUtils.isEmpty(item2.filters[i])) {
									try {
										getPackageManager().getInstallerPackageName(item2.filters[i]);
										it2.remove();
										it.remove();
										break;
									} catch (Exception e) {
									}
								}
							}
						}
					}
				}
			}
		} else if (type == 1) {
			synchronized (pushItems) {
				Iterator<AdItem> it = pushItems.iterator();
				while (it.hasNext()) {
					AdItem item = it.next();
					try {
						getPackageManager().getPackageInfo(item.title, 0);
						it.remove();
					} catch (Exception e) {

					}
				}
			}

			synchronized (push) {
				Iterator<ApkConfig> it = push.iterator();
				while (it.hasNext()) {
					ApkConfig item = it.next();
					try {
						getPackageManager().getPackageInfo(item.apkPackage, 0);
						it.remove();
					} catch (Exception e) {

					}
				}
			}

			for (int i = 0; i < pushItems.size(); i++) {
				AdItem item = pushItems.get(i);
				if (item != null) {
				}
			}

			for (int i = 0; i < push.size(); i++) {
				ApkConfig config = push.get(i);
				if (config != null) {
				}
			}
		}
	}

	/**
	 * Only entries whose enabled flag is still false take part; currentNotification and
	 * filterCountriesPush set enabled to true on entries to leave out. The draw adds weights until
	 * the running sum reaches a random v in [0, sum): with weights 3 and 5, sum is 8, v = 2 stops
	 * at index 0 (3 >= 2) and v = 4 stops at index 1 (8 >= 4).
	 */
	private ApkConfig filterNotPushPackages() {
		ApkConfig result = null;
		List<AdItem> filterPushItems = new ArrayList<AdItem>();
		for (AdItem item : pushItems) {
			if (item != null) {
				if (!item.enabled) {
					filterPushItems.add(item);
				}
			}
		}

		List<ApkConfig> filterPush = new ArrayList<ApkConfig>();
		for (ApkConfig config : push) {
			if (config != null) {
				if (!config.enabled) {
					filterPush.add(config);
				}
			}
		}

		int index = 0;
		int sum = 0;
		for (int i = 0; i < filterPushItems.size(); i++) {
			AdItem item = filterPushItems.get(i);
			sum += item.weight;
		}

		// No candidates, or weights adding to zero, give null; nextInt would throw on a zero
		// bound.
		if (sum <= 0) {
			return result;
		}

		Random r = new Random();
		int v = r.nextInt(sum);
		sum = 0;
		for (int i = 0; i < filterPushItems.size(); i++) {
			AdItem item = filterPushItems.get(i);
			sum += item.weight;
			if (sum >= v) {
				index = i;
				break;
			}
		}
		// The index found among the filtered items is read from the filtered config list, so the
		// result depends on both lists being filtered into the same order. A config whose package
		// is "empty" means no notification.
		if (index >= 0 && index < filterPush.size()) {
			result = filterPush.get(index);
			if ("empty".equals(result.apkPackage)) {
				result = null;
			}
		}

		return result;
	}

	/**
	 * Reads "version" from the en_server map, or from cn_server when the default locale equals
	 * Locale.CHINA and cn_server's use_gp is exactly "true", "on" or "1"; any other or missing
	 * use_gp falls back to en_server. Returns null when the chosen map or key is absent.
	 */
	private String getNewZipVersion() {
		String version = null;

		Map<String, String> enMap = AppUtils.getConfigMap(this, "en_server");
		Map<String, String> map = enMap;
		if (Locale.CHINA.equals(Locale.getDefault())) {
			map = AppUtils.getConfigMap(this, "cn_server");
			String useGp = map.get("use_gp");
			boolean isValid = false;
			if (useGp != null && ("true".equals(useGp) || "on".equals(useGp) || "1".equals(useGp))) {
				isValid = true;
			}
			if (!isValid) {
				map = enMap;
			}
		}

		if (map != null) {
			version = map.get("version");
		}

		return version;
	}

	/**
	 * Must run before anything touches the lists or getConfiguration(). The synchronizedList
	 * wrappers let pool threads and callers share the lists, and the three AppConfig switches
	 * start off; parseZipDir turns pushEnabled back on once the splash pair is built.
	 */
	private void init() {
		splashItems = Collections.synchronizedList(new ArrayList<AdItem>());
		splash = Collections.synchronizedList(new ArrayList<PromoInfo>());
		pushItems = Collections.synchronizedList(new ArrayList<AdItem>());
		push = Collections.synchronizedList(new ArrayList<ApkConfig>());

		gameItems = Collections.synchronizedList(new ArrayList<RecommendApp>());
		configuration = new SdkPrefs(getApplicationContext());

		AppConfig.pushEnabled = false;
		AppConfig.launcherEnabled = false;
		AppConfig.umengEnabled = false;
	}

	/**
	 * Copies each non-empty key into its AppConfig field and leaves the field as it was otherwise,
	 * so when initUmeng applies cn_ad_ids and then ad_ids, the second map overrides only the keys
	 * it supplies.
	 */
	private void initAdID(Map<String, String> map) {
		if (map == null || map.size() == 0) {
			return;
		}

		if (!TextUtils.isEmpty(map.get("admob"))) {
			AppConfig.admobBannerId = map.get("admob");
		}

		if (!TextUtils.isEmpty(map.get("admob_full"))) {
			AppConfig.admobNgsId = map.get("admob_full");
		}

		if (!TextUtils.isEmpty(map.get("admob_n"))) {
			AppConfig.admobNativeId = map.get("admob_n");
		}

		if (!TextUtils.isEmpty(map.get("fb"))) {
			AppConfig.facebookBannerId = map.get("fb");
		}

		if (!TextUtils.isEmpty(map.get("fb_f"))) {
			AppConfig.facebookNgsId = map.get("fb_f");
		}

		if (!TextUtils.isEmpty(map.get("fb_n"))) {
			AppConfig.facebookNativeId = map.get("fb_n");
		}

		// fbns holds up to two comma-separated ids, banner then full-screen: "a,b" sets a and b,
		// while "a" sets only the banner and the full-screen id keeps its earlier value unless
		// that is empty, in which case it takes facebookNativeId.
		if (!TextUtils.isEmpty(map.get("fbns"))) {
			String[] urls = map.get("fbns").split(",");
			if (urls.length > 0) {
				AppConfig.fbnBannerId = urls[0];
			}

			if (urls.length > 1) {
				AppConfig.fbnNgsId = urls[1];
			}

			if (TextUtils.isEmpty(AppConfig.fbnBannerId)) {
				AppConfig.fbnBannerId = AppConfig.facebookNativeId;
			}

			if (TextUtils.isEmpty(AppConfig.fbnNgsId)) {
				AppConfig.fbnNgsId = AppConfig.facebookNativeId;
			}
		} else {
			// Without fbns both ids copy facebookNativeId, even when that is empty.
			AppConfig.fbnBannerId = AppConfig.facebookNativeId;
			AppConfig.fbnNgsId = AppConfig.facebookNativeId;
		}

		if (!TextUtils.isEmpty(map.get("vungle"))) {
			AppConfig.vungleAppId = map.get("vungle");
		}

		if (!TextUtils.isEmpty(map.get("unity"))) {
			AppConfig.unityGameId = map.get("unity");
		}

		if (!TextUtils.isEmpty(map.get("adcolony"))) {
			AppConfig.adcolonyAppId = map.get("adcolony");
		}

		if (!TextUtils.isEmpty(map.get("adcolony_z"))) {
			AppConfig.adcolonyZoneId = map.get("adcolony_z");
		}

		// These keys hold comma-separated lists stored as arrays without trimming.
		if (!TextUtils.isEmpty(map.get("inmobis"))) {
			AppConfig.inmobiIds = map.get("inmobis").split(",");
		}

		if (!TextUtils.isEmpty(map.get("baidus"))) {
			AppConfig.baiduIds = map.get("baidus").split(",");
		}

		if (!TextUtils.isEmpty(map.get("ampiri"))) {
			AppConfig.ampiriIds = map.get("ampiri").split(",");
		}

		if (!TextUtils.isEmpty(map.get("appnext"))) {
			AppConfig.appnextIds = map.get("appnext").split(",");
		}

		if (!TextUtils.isEmpty(map.get("avocarrot"))) {
			AppConfig.avocarrotIds = map.get("avocarrot").split(",");
		}
	}

	/**
	 * A stored version of "0.0" keeps downZip true; any other stored version counts as current
	 * unless the server reports a different non-null version. When current,
	 * GameApplication.initLocalFiles checks the files and initUmeng applies the cached settings;
	 * when not, this method does nothing more and the online-config callback starts the download.
	 */
	private void initItems() {
		boolean downZip = true;
		String version = getConfiguration().getDataZipName();

		if (!"0.0".equals(version)) {
			String s = getNewZipVersion();
			if (s == null || version.equals(s)) {
				downZip = false;
			}
		}

		if (!downZip) {
			if (getApplicationContext() instanceof GameApplication) {
				((GameApplication) (getApplicationContext())).initLocalFiles();
			}
			initUmeng(this);
		}
	}

	/**
	 * Chooses the server map like getNewZipVersion, except that the Chinese check comes from
	 * PlayStoreLocale.isChineseLocale instead of Locale.CHINA. downloadFile is given a null
	 * target, and on success the task reads the result as "zipdata.zip" in the app files
	 * directory.
	 */
	public void autoDownZip() {
		String url = null;
		Map<String, String> enMap = AppUtils.getConfigMap(this, "en_server");
		Map<String, String> map = enMap;
		if (PlayStoreLocale.getInstance().isChineseLocale()) {
			map = AppUtils.getConfigMap(this, "cn_server");
			String useGp = map.get("use_gp");
			boolean isValid = false;
			if (useGp != null && ("true".equals(useGp) || "on".equals(useGp) || "1".equals(useGp))) {
				isValid = true;
			}

			if (!isValid) {
				map = enMap;
			}
		}

		if (map != null) {
			url = map.get("zip");
		} else {
			return;
		}

		final String zipUrl = url;
		final String version = map.get("version");

		submit(new Runnable() {
			@Override
			public void run() {
				String path = null;
				try {
					File parent = getFilesDir();
					MirrorDownloader d = MirrorDownloader.getInstance();
					if (d.downloadFile(zipUrl, null)) {
						path = "zipdata.zip";
					}

					if (!TextUtils.isEmpty(path)) {
						// The version is stored before the later steps, so it moves forward even
						// if one of them throws and the catch swallows it.
						getConfiguration().setDataZipName(version);
						File zip = getFileStreamPath(path);
						// Old data files are removed only when the new zip is non-empty, and
						// deleteZip acts only once the callback has set delete.
						if (zip.length() > 0) {
							deleteZip();
						}

						// The returned string is saved as the data file list, which deleteZip and
						// initLocalFiles split on commas into names under getFilesDir(); the zip
						// itself is deleted right after.
						String result = AppUtils.getFileDiff(zip, parent);
						zip.delete();
						getConfiguration().setDataZipFiles(result);

						// Parsing starts only if config.json now exists in the files directory.
						File file = new File(parent, "config.json");
						if (file.exists()) {
							parseZipDir("config.json", true);
						}
					}
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * Same as passing null: only installed packages and locale rules exclude entries.
	 */
	public ApkConfig currentNotification() {
		return currentNotification(null);
	}

	/**
	 * Resets every non-null entry's enabled flag, then sets it to true (left out of the draw) for
	 * entries named in notZipDatas or whose package is installed. filterCountriesPush then
	 * excludes more by locale and filterNotPushPackages draws among the rest; with no pushItems
	 * the result is null.
	 */
	public ApkConfig currentNotification(final List<String> notZipDatas) {
		ApkConfig result = null;
		for (AdItem item : pushItems) {
			if (item != null) {
				item.enabled = false;
				if (notZipDatas != null) {
					for (String name : notZipDatas) {
						if (item != null && item.title.equals(name)) {
							item.enabled = true;
							break;
						}
					}
				}

				if (!item.enabled) {
					try {
						getPackageManager().getPackageInfo(item.title, 0);
						item.enabled = true;
					} catch (Exception e) {
					}
				}
			}
		}

		for (ApkConfig config : push) {
			if (config != null) {
				config.enabled = false;
				if (notZipDatas != null) {
					for (String name : notZipDatas) {
						if (config != null && config.apkPackage.equals(name)) {
							config.enabled = true;
							break;
						}
					}
				}

				if (!config.enabled) {
					try {
						getPackageManager().getPackageInfo(config.apkPackage, 0);
						config.enabled = true;
					} catch (Exception e) {
					}
				}
			}
		}

		if (pushItems != null && pushItems.size() > 0) {
			filterCountriesPush();
			result = filterNotPushPackages();
		}

		return result;
	}

	/**
	 * Removes pairs whose package is installed, then draws by weight using cumulative sums.
	 * Weights 2, 3, 5 give sums 2, 5, 10 and v in [0, 10): v 0–2 picks index 0, 3–5 index 1 and
	 * 6–9 index 2. If no bracket matches, a uniformly random index is used instead.
	 */
	public PromoInfo currentSplash() {
		PromoInfo result = null;
		if (splashItems != null && splashItems.size() > 0) {
			int count = splashItems.size();
			List<Integer> installed = new ArrayList<Integer>();
			for (int i = 0; i < count; i++) {
				AdItem item = splashItems.get(i);
				String pkg = item.title;
				ApplicationInfo ai = null;
				try {
					ai = getApplicationContext().getPackageManager().getApplicationInfo(pkg, 0);
				} catch (Exception e) {

				}

				if (ai != null) {
					installed.add(i);
				}
			}

			// remove from the end so the remaining indices stay valid
			for (int i = installed.size() - 1; i >= 0; i--) {
				int index = installed.get(i);
				// Removing the same index from splash keeps the two lists paired.
				splashItems.remove(index);
				splash.remove(index);
			}

			int count1 = splashItems.size();
			int[] sum = new int[count1];
			int s = 0;
			for (int i = 0; i < count1; i++) {
				AdItem item = splashItems.get(i);
				s += item.weight;
				sum[i] = s;
			}

			// No entries left, or weights adding to zero, give null; nextInt needs a positive
			// bound.
			if (s <= 0) {
				return null;
			}

			Random r = new Random();
			int v = r.nextInt(s);
			for (int i = 0; i < count1; i++) {
				if (i == 0 && v <= splashItems.get(i).weight) {
					result = splash.get(i);
					break;
				}

				if (i < (count1 - 1) && v > sum[i] && v <= sum[i + 1]) {
					result = splash.get(i + 1);
					break;
				}
			}

			if (result == null) {
				int number = r.nextInt(count1);
				result = splash.get(number);
			}
			// A package of "empty" or a promo without tags both mean nothing is shown.
			if ("empty".equals(result.packageName)) {
				result = null;
			} else if (result.tags == null) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Deletes each file in the stored data list, but only after the online-config callback has set
	 * delete. isInFilesDir keeps names such as "../x", whose canonical path leaves getFilesDir(),
	 * from being deleted.
	 */
	public void deleteZip() {
		if (delete) {
			String localZips = getConfiguration().getDataZipFiles();
			if (localZips != null) {
				String[] datas = localZips.split(",");
				for (String name : datas) {
					try {
						File file = new File(getFilesDir(), name);
						if (isInFilesDir(file) && file.exists()) {
							file.delete();
						}
					} catch (Exception e) {

					}
				}
			}
		}
	}

	public void downloadResources(final String path) {
		if (path == null || path.trim().length() == 0) {
			return;
		}

		final String url = path;
		String name = GameApplication.BITMAPCACHE + File.separator + "img-" + url.hashCode();
		int index = url.lastIndexOf('/');
		if (index > 0) {
			String ext = url.substring(index + 1);
			name = GameApplication.BITMAPCACHE + File.separator + "img-" + ext.hashCode();
		}

		File local = new File(name);
		if (!local.exists()) {
			final String fullName = name;
			submit(new Runnable() {
				@Override
				public void run() {
					try {
						MirrorDownloader d = MirrorDownloader.getInstance();
						String downloadFilePath = fullName;
						if (!d.downloadFile(url, fullName)) {
							downloadFilePath = null;
						}
						if (!TextUtils.isEmpty(downloadFilePath)) {
							File file = new File(downloadFilePath);
							if (file.length() != 0) {
								file.renameTo(new File(fullName));
							} else {
								if (file.exists()) {
									file.delete();
								}
							}
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}

	/**
	 * Compares Locale.getDefault().toString(), such as "en_US", case-insensitively with each
	 * comma-separated entry. A non-empty optIn excludes the entry (enabled = true) when no entry
	 * matches; only when optIn is empty, a non-empty optOut excludes it when one does. Both lists
	 * follow these rules, written with opposite starting values of isMatch.
	 */
	public void filterCountriesPush() {
		synchronized (pushItems) {
			for (AdItem item : pushItems) {
				if (!item.enabled) {
					if (!TextUtils.isEmpty(item.optIn)) {
						String[] data = item.optIn.split(",");
						String currentCountry = Locale.getDefault().toString();
						boolean isMatch = true;
						for (String country : data) {
							if (!TextUtils.isEmpty(country)) {
								if (country.equalsIgnoreCase(currentCountry)) {
									isMatch = false;
								}
							}
						}

						if (isMatch) {
							item.enabled = true;
						}
					} else if (!TextUtils.isEmpty(item.optOut)) {
						String[] data = item.optOut.split(",");
						String currentCountry = Locale.getDefault().toString();
						boolean isMatch = false;
						for (String country : data) {
							if (!TextUtils.isEmpty(country)) {
								if (country.equalsIgnoreCase(currentCountry)) {
									isMatch = true;
								}
							}
						}

						if (isMatch) {
							item.enabled = true;
						}
					}
				}
			}
		}

		synchronized (push) {
			for (ApkConfig config : push) {
				if (!config.enabled) {
					if (!TextUtils.isEmpty(config.optIn)) {
						String[] data = config.optIn.split(",");
						String currentCountry = Locale.getDefault().toString();
						boolean isMatch = false;
						for (String country : data) {
							if (!TextUtils.isEmpty(country)) {
								if (country.equalsIgnoreCase(currentCountry)) {
									isMatch = true;
								}
							}
						}

						if (!isMatch) {
							config.enabled = true;
						}
					} else if (!TextUtils.isEmpty(config.optOut)) {
						String[] data = config.optOut.split(",");
						String currentCountry = Locale.getDefault().toString();
						boolean isMatch = false;
						for (String country : data) {
							if (!TextUtils.isEmpty(country)) {
								if (country.equalsIgnoreCase(currentCountry)) {
									isMatch = true;
								}
							}
						}

						if (isMatch) {
							config.enabled = true;
						}
					}
				}
			}
		}
	}

	/**
	 * Applies the same locale rules as filterCountriesPush, but removes entries instead of
	 * flagging them. parseZipDir copies optIn and optOut from each item onto its promo, so both
	 * lists are judged by the same rules.
	 */
	public void filterCountriesSplash() {
		synchronized (splashItems) {
			Iterator<AdItem> it = splashItems.iterator();
			while (it.hasNext()) {
				AdItem item = it.next();
				boolean shouldDelete = false;
				if (!TextUtils.isEmpty(item.optIn)) {
					String[] data = item.optIn.split(",");
					String currentCountry = Locale.getDefault().toString();
					boolean isMatch = true;

					for (String country : data) {
						if (!TextUtils.isEmpty(country)) {
							if (country.equalsIgnoreCase(currentCountry)) {
								isMatch = false;
							}
						}
					}

					if (isMatch) {
						shouldDelete = true;
					}
				} else if (!TextUtils.isEmpty(item.optOut)) {
					String[] data = item.optOut.split(",");
					String currentCountry = Locale.getDefault().toString();
					boolean isMatch = false;
					for (String country : data) {
						if (!TextUtils.isEmpty(country)) {
							if (country.equalsIgnoreCase(currentCountry)) {
								isMatch = true;
							}
						}
					}

					if (isMatch) {
						shouldDelete = true;
					}
				}

				if (shouldDelete) {
					it.remove();
				}
			}
		}

		synchronized (splash) {
			Iterator<PromoInfo> it = splash.iterator();
			while (it.hasNext()) {
				PromoInfo item = it.next();
				boolean shouldDelete = false;
				if (!TextUtils.isEmpty(item.optIn)) {
					String[] data = item.optIn.split(",");
					String currentCountry = Locale.getDefault().toString();
					boolean isMatch = true;

					for (String country : data) {
						if (!TextUtils.isEmpty(country)) {
							if (country.equalsIgnoreCase(currentCountry)) {
								isMatch = false;
							}
						}
					}

					if (isMatch) {
						shouldDelete = true;
					}
				} else if (!TextUtils.isEmpty(item.optOut)) {
					String[] data = item.optOut.split(",");
					String currentCountry = Locale.getDefault().toString();
					boolean isMatch = false;
					for (String country : data) {
						if (!TextUtils.isEmpty(country)) {
							if (country.equalsIgnoreCase(currentCountry)) {
								isMatch = true;
							}
						}
					}

					if (isMatch) {
						shouldDelete = true;
					}
				}

				if (shouldDelete) {
					it.remove();
				}
			}
		}
	}

	/**
	 * A cnBannerMode of "0" uses banner_ctrl and "2" uses cn_b_ctrl in a Chinese locale. Any other
	 * value, including one set from cn_b_ctrl's "set" in initUmeng, uses banner_ctrl when
	 * isPlayStoreInstalled is true and otherwise falls back to the locale rule.
	 */
	public Map<String, String> getBannerParams() {
		Map<String, String> map = null;
		if (AppConfig.cnBannerMode.equalsIgnoreCase("0")) {
			map = AppUtils.getConfigMap(this, "banner_ctrl");
		} else if (AppConfig.cnBannerMode.equalsIgnoreCase("2")) {
			if (PlayStoreLocale.getInstance().isChineseLocale()) {
				map = AppUtils.getConfigMap(this, "cn_b_ctrl");
			} else {
				map = AppUtils.getConfigMap(this, "banner_ctrl");
			}
		} else {
			if (PlayStoreLocale.getInstance().isPlayStoreInstalled()) {
				map = AppUtils.getConfigMap(this, "banner_ctrl");
			} else {
				if (PlayStoreLocale.getInstance().isChineseLocale()) {
					map = AppUtils.getConfigMap(this, "cn_b_ctrl");
				} else {
					map = AppUtils.getConfigMap(this, "banner_ctrl");
				}
			}
		}
		return map;
	}

	public SdkPrefs getConfiguration() {
		return configuration;
	}

	/**
	 * Same three-way choice as getBannerParams, driven by cnNgsMode and the ngs_ctrl and
	 * cn_ngs_ctrl maps.
	 */
	public Map<String, String> getGameAdParams() {
		Map<String, String> map = null;
		if (AppConfig.cnNgsMode.equalsIgnoreCase("0")) {
			map = AppUtils.getConfigMap(this, "ngs_ctrl");
		} else if (AppConfig.cnNgsMode.equalsIgnoreCase("2")) {
			if (PlayStoreLocale.getInstance().isChineseLocale()) {
				map = AppUtils.getConfigMap(this, "cn_ngs_ctrl");
			} else {
				map = AppUtils.getConfigMap(this, "ngs_ctrl");
			}
		} else {
			if (PlayStoreLocale.getInstance().isPlayStoreInstalled()) {
				map = AppUtils.getConfigMap(this, "ngs_ctrl");
			} else {
				if (PlayStoreLocale.getInstance().isChineseLocale()) {
					map = AppUtils.getConfigMap(this, "cn_ngs_ctrl");
				} else {
					map = AppUtils.getConfigMap(this, "ngs_ctrl");
				}
			}
		}

		return map;
	}

	/**
	 * Reads a file from the app files directory line by line and joins the lines without
	 * separators, so "{" and "}" on two lines become "{}". An empty path or an unreadable file
	 * returns "", which the parsers then receive.
	 */
	public String getJsonString(String path) {
		String result = "";
		if (TextUtils.isEmpty(path)) {
			return result;
		}
		File json = getFileStreamPath(path);
		if (json != null) {
			try {
				Scanner scanner = new Scanner(json, "UTF-8");
				StringBuilder sb = new StringBuilder();
				while (scanner.hasNextLine()) {
					sb.append(scanner.nextLine());
				}
				result = sb.toString();
				scanner.close();
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Linear search by package name; null when the list is empty or nothing matches.
	 */
	public PromoInfo getSplash(String packageName) {
		if (splash != null && splash.size() > 0) {
			PromoInfo result = null;
			for (PromoInfo info : splash) {
				if (info.packageName.equals(packageName)) {
					result = info;
					break;
				}
			}
			return result;
		} else {
			return null;
		}
	}

	public boolean haveSplash() {
		return (splashItems != null && splashItems.size() > 0);
	}

	/**
	 * If any listed data file is missing, every listed file still present inside the files
	 * directory is deleted and the zip is fetched again; otherwise config.json is parsed. With no
	 * stored list, parsing starts at once.
	 */
	public void initLocalFiles() {
		String paths = getConfiguration().getDataZipFiles();
		boolean needDown = false;
		if (paths != null) {
			String[] datas = paths.split(",");
			for (String name : datas) {
				try {
					File file = new File(getFilesDir(), name);
					if (!file.exists()) {
						needDown = true;
					}
				} catch (Exception e) {

				}
			}
		}

		if (needDown) {
			String[] datas = paths.split(",");
			for (String name : datas) {
				try {
					File file = new File(getFilesDir(), name);
					if (isInFilesDir(file) && file.exists()) {
						file.delete();
					}
				} catch (Exception e) {

				}
			}
			autoDownZip();
		} else {
			parseZipDir("config.json", false);
		}
	}

	/**
	 * Applies settings from the named config maps to AppConfig statics; synchronized because
	 * initItems at startup and the online-config callback both call it. ad_delay is read in
	 * seconds and stored in milliseconds, so "3" becomes 3000; a non-numeric value leaves the
	 * previous delay.
	 */
	public synchronized void initUmeng(Application context) {
		{
			Map<String, String> map = AppUtils.getConfigMap(context, "native_ctrl");
			if (map != null && map.size() > 0) {
				if (map.get("facebookSize") != null) {
					String s = map.get("facebookSize");
					try {
						AppConfig.facebookNativeSize = Integer.parseInt(s);
					} catch (Exception e) {
					}
				}
			}
		}

		{
			Map<String, String> map = AppUtils.getConfigMap(context, "ad_ctrl");
			if (map != null && map.size() > 0) {
				if (map.get("tag") != null) {
					AppConfig.adTags = TextUtils.split(map.get("tag").trim(), ",");
				}

				if (map.get("ad_delay") != null) {
					String s = map.get("ad_delay");
					try {
						AppConfig.adDelay = Integer.parseInt(s);
						AppConfig.adDelay *= 1000;
					} catch (Exception e) {
					}
				}

				if (map.get("stickeez") != null) {
					String s = map.get("stickeez");
					try {
						AppConfig.stickeezEnabled = "on".equalsIgnoreCase(s);
					} catch (Exception e) {
					}
				}
			}
		}

		try {
			// cn_ad_ids is applied first and ad_ids second, so a key present in both ends with the
			// ad_ids value.
			Map<String, String> map = AppUtils.getConfigMap(context, "cn_ad_ids");
			initAdID(map);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			Map<String, String> map = AppUtils.getConfigMap(context, "ad_ids");
			initAdID(map);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		{
			Map<String, String> map = AppUtils.getConfigMap(context, "op_ctrl");
			if (map != null && map.size() > 0) {
				if (!TextUtils.isEmpty(map.get("mybanner"))) {
					AppConfig.myBannerMode = map.get("mybanner");
				}

				if (!TextUtils.isEmpty(map.get("exit"))) {
					AppConfig.exitDialogType = map.get("exit");
				}
			}
		}

		{
			Map<String, String> map = AppUtils.getConfigMap(context, "cn_b_ctrl");
			if (map != null && map.size() > 0) {
				if (!TextUtils.isEmpty(map.get("set"))) {
					AppConfig.cnBannerMode = map.get("set");
				}
			}
		}

		{
			Map<String, String> map = AppUtils.getConfigMap(context, "cn_ngs_ctrl");
			if (map != null && map.size() > 0) {
				if (!TextUtils.isEmpty(map.get("set"))) {
					AppConfig.cnNgsMode = map.get("set");
				}
			}
		}

		{
			Map<String, String> map = AppUtils.getConfigMap(context, "banner_ids");
			if (map != null && map.size() > 0) {
				if (!TextUtils.isEmpty(map.get("admob"))) {
					AppConfig.admobBannerIds = map.get("admob").split(",");
				}
			}
		}

		{
			Map<String, String> map = AppUtils.getConfigMap(context, "ngs_ids");
			if (map != null && map.size() > 0) {
				if (!TextUtils.isEmpty(map.get("admob"))) {
					AppConfig.admobNgsIds = map.get("admob").split(",");
				}
			}
		}

		{
			// Tests the resources locale's language code, such as "en", as a substring of each
			// list. fullScreenEnabled becomes true when launch_country is empty or lacks it;
			// designedForFamilies is true when exe is "1" and country is empty or contains it.
			// Without this map, designedForFamilies is off and fullScreenEnabled on.
			Map<String, String> map = AppUtils.getConfigMap(context, "family_ctrl");
			if (map != null && map.size() > 0) {
				Locale locale = GameApplication.getInstance().getResources().getConfiguration().locale;
				String country = locale.getLanguage();

				String s = map.get("launch_country");
				if (TextUtils.isEmpty(s)) {
					AppConfig.fullScreenEnabled = true;
				} else if (!s.toLowerCase().contains(country.toLowerCase())) {
					AppConfig.fullScreenEnabled = true;
				}

				String enabled = map.get("exe");
				if ("1".equals(enabled)) {
					String values = map.get("country");
					if (TextUtils.isEmpty(values)) {
						AppConfig.designedForFamilies = true;
					} else if (values.toLowerCase().contains(country.toLowerCase())) {
						AppConfig.designedForFamilies = true;
					}
				} else {
					AppConfig.designedForFamilies = false;
				}
			} else {
				AppConfig.designedForFamilies = false;
				AppConfig.fullScreenEnabled = true;
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// init must build the lists and preferences before initItems reads getConfiguration().
		init();
		GlobalManager.getInstance().init();
		initItems();
		IpAuthenticator.getInstance().loadFromConfig();

		{
			// 友盟参数通信
			UMGameAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {

				@Override
				public void onDataReceived(JSONObject data) {
					try {
						boolean isDown = true;
						initUmeng(GameApplication.getInstance());

						String version = getConfiguration().getDataZipName();
						String newVersion = getNewZipVersion();
						if (newVersion == null || newVersion.equals(version)) {
							isDown = false;
						} else {
							delete = true;
						}

						if (isDown) {
							autoDownZip();
						}

						DebugLog.loadDebugFlags();
						GlobalManager.getInstance().onUmengCallback();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Android calls onTerminate only in emulated environments, so on devices the pool is normally
	 * left running; shutdown lets queued tasks finish but refuses new ones.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		try {
			executors.shutdown();
		} catch (Exception e) {

		}
	}

	/**
	 * Runs in two pool stages: the first reads and parses fileName and refreshes launcherSwitch
	 * from op_ctrl, and the second rebuilds both list pairs from that parser.
	 */
	public void parseZipDir(final String fileName, final boolean autoUpdate) {
		submit(new Runnable() {
			@Override
			public void run() {
				String json = getJsonString(fileName);
				final AdConfigParser adParser = new AdConfigParser(json);
				adParser.parse();

				Map<String, String> map = AppUtils.getConfigMap(BaseApplication.this, "op_ctrl");
				if (map != null && map.size() > 0) {
					if (map.get("launch") != null) {
						AppConfig.launcherSwitch = map.get("launch");
					}
				}

				submit(new Runnable() {
					@Override
					public void run() {
						splashItems.clear();
						splashItems.addAll(adParser.getSplashItems());
						splash.clear();
						{
							// Each splash item's fileName names a promo JSON whose package and
							// tags are copied onto the item, and the item's opt lists onto the
							// promo. A null promo makes p.optIn throw; the catch then skips adding
							// to splash while the item stays in splashItems.
							int count = splashItems.size();
							for (int i = 0; i < count; i++) {
								try {
									AdItem item = splashItems.get(i);
									String json = getJsonString(item.fileName);
									PromoParser promoParser = new PromoParser(json);
									promoParser.parse();
									PromoInfo p = promoParser.getPromo();
									if (p != null) {
										item.title = p.packageName;
									}
									if (p != null) {
										item.tags = p.tags;
									}
									p.optIn = item.optIn;
									p.optOut = item.optOut;
									if (!TextUtils.isEmpty(p.imageUrl) && p.imageUrl.startsWith("http://")) {
										downloadResources(p.imageUrl);
									}
									splash.add(p);
								} catch (Exception e) {
								}
							}
						}
						// Sorting runs before install and locale filtering, and pushEnabled goes
						// on only after the splash pair is ready.
						sortSplash();
						filterInstallPackages(0);
						filterCountriesSplash();
						AppConfig.pushEnabled = true;

						if (!TextUtils.isEmpty(AppConfig.url)) {
							// The recommend list is read from the last path segment of
							// AppConfig.url, so ".../list/apps.json" gives "apps.json";
							// "apps.more" is used only when the URL has no '/'.
							String name = "apps.more";
							int index = AppConfig.url.lastIndexOf("/");
							if (index >= 0) {
								name = AppConfig.url.substring(index + 1);
							}
							String json = getJsonString(name);
							RecommendParser parser = new RecommendParser(json);
							parser.parse();

							gameItems.clear();
							gameItems.addAll(parser.getApps());
							int count = gameItems.size();
							for (int i = 0; i < count; i++) {
								RecommendApp app = gameItems.get(i);
								if (!TextUtils.isEmpty(app.iconUrl) && app.iconUrl.startsWith("http://")) {
									downloadResources(app.iconUrl);
								}
							}

							if (getApplicationContext() instanceof GameApplication) {
								((GameApplication) (getApplicationContext())).initAppData(json);
							}
						}

						{
							// The push pair is built like the splash pair, from each item's
							// ApkConfig JSON, with the same skip when a config fails to parse.
							pushItems.clear();
							pushItems.addAll(adParser.getPushItems());
							push.clear();
							int count = pushItems.size();
							for (int i = 0; i < count; i++) {
								try {
									AdItem item = pushItems.get(i);
									String json = getJsonString(item.fileName);
									ApkConfigParser apkParser = new ApkConfigParser(json);
									apkParser.parse();
									ApkConfig config = apkParser.getConfig();
									if (config != null) {
										item.title = config.apkPackage;
									}
									if (config != null) {
										item.tags = config.tags;
									}
									config.optIn = item.optIn;
									config.optOut = item.optOut;
									if (!TextUtils.isEmpty(config.iconUrl) && config.iconUrl.startsWith("http://")) {
										downloadResources(config.iconUrl);
									}
									push.add(config);
								} catch (Exception e) {
								}
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Scores each item by its tag hits against AppConfig.adTags and scales its weight by that. The
	 * first outer pass saves the original weight in rank, so weight becomes (hits + 1) × rank
	 * however many passes run; rank 4 with 2 hits gives 12. The score is copied to
	 * PromoInfo.version so both lists sort on the same key.
	 */
	public void sortSplash() {
		if (AppConfig.adTags != null && AppConfig.adTags.length > 0) {
			for (int k = 0; k < AppConfig.adTags.length; k++) {
				for (int i = 0; i < splashItems.size(); i++) {
					AdItem item = splashItems.get(i);
					item.position = hit(AppConfig.adTags, item.tags);
					PromoInfo p = splash.get(i);
					p.version = item.position;
					if (k == 0) {
						item.rank = item.weight;
					}
					item.weight = (item.position + 1) * item.rank;
				}
			}

			Collections.sort(splashItems, new Comparator<AdItem>() {
				@Override
				public int compare(AdItem item0, AdItem item1) {
					// The negated difference sorts highest score first; Collections.sort is
					// stable, so equal scores keep their parsed order.
					return -(item0.position - item1.position);
				}
			});

			Collections.sort(splash, new Comparator<PromoInfo>() {
				@Override
				public int compare(PromoInfo info0, PromoInfo info1) {
					return -(info0.version - info1.version);
				}
			});
		}
	}

	/**
	 * After onTerminate's shutdown, execute throws RejectedExecutionException.
	 */
	public void submit(Runnable runnable) {
		executors.execute(runnable);
	}

	/**
	 * Canonical paths resolve ".." and symbolic links, and the trailing separator stops a sibling
	 * such as "files2" from passing as inside "files".
	 */
	private boolean isInFilesDir(File file) throws IOException {
		String base = getFilesDir().getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Counts every (wanted, tag) pair that matches after trimming, ignoring case: wanted "a","b"
	 * with tags " A ","c" gives 1, and a duplicated tag counts twice. A null array throws and the
	 * catch returns 0.
	 */
	private int hit(String[] wantedTags, String[] tags) {
		try {
			int sum = 0;
			for (int i = 0; i < wantedTags.length; i++) {
				String name = wantedTags[i].trim();
				for (int j = 0; j < tags.length; j++) {
					if (name.equalsIgnoreCase(tags[j].trim())) {
						sum++;
					}
				}
			}
			return sum;
		} catch (Exception e) {
			return 0;
		}
	}
}
