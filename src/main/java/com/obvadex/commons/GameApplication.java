package com.obvadex.commons;

import com.obvadex.commons.plugin.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import ads.mediation.RecommendApp;
import ads.mediation.RecommendParser;
import ads.mediation.ResultInfo;

/**
 * The game's Application. It holds the recommended apps by category, and the folder of cached
 * images.
 */
public class GameApplication extends BaseApplication {
	private static GameApplication instance = null;
	/** folder of the downloaded "img-<hash>" files */
	public static String BITMAPCACHE = null;
	/** image downloads in progress, by cache key */
	public static Map<String, Boolean> queueMap = new ConcurrentHashMap<String, Boolean>();

	private Map<String, List<ResultInfo>> appData = Collections.synchronizedMap(new LinkedHashMap<String, List<ResultInfo>>());
	private List<String> categories = Collections.synchronizedList(new ArrayList<String>());

	public static GameApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		instance = this;
		File cache = new File(getCacheDir(), "bitmaps");
		cache.mkdirs();
		BITMAPCACHE = cache.getAbsolutePath();
		super.onCreate();
	}

	/** Fills the apps from the apps file (RecommendParser's format), in the file's order. */
	public void initAppData(String json) {
		RecommendParser parser = new RecommendParser(json);
		parser.parse();
		Map<String, List<ResultInfo>> data = new LinkedHashMap<String, List<ResultInfo>>();
		for (RecommendApp app : parser.getApps()) {
			List<ResultInfo> list = data.get(app.category);
			if (list == null) {
				list = new ArrayList<ResultInfo>();
				data.put(app.category, list);
			}
			ResultInfo info = new ResultInfo();
			info.url = app.iconUrl;
			info.appName = app.appName;
			info.description = app.description;
			info.packageName = app.packageName;
			info.action = app.action;
			list.add(info);
		}
		synchronized (appData) {
			appData.clear();
			appData.putAll(data);
			categories.clear();
			categories.addAll(data.keySet());
		}
	}

	public Map<String, List<ResultInfo>> getAppData() {
		return appData;
	}

	/** A fresh list of every app, each package once. */
	public List<ResultInfo> getDistinctAppDataList() {
		List<ResultInfo> result = new ArrayList<ResultInfo>();
		Set<String> seen = new HashSet<String>();
		synchronized (appData) {
			for (List<ResultInfo> list : appData.values()) {
				for (ResultInfo info : list) {
					if (seen.add(info.packageName)) {
						result.add(info);
					}
				}
			}
		}
		return result;
	}

	public List<String> getAppCategoryList() {
		return categories;
	}
}
