/*
 * Picks and drives ad networks for an Android game through static state shared by every call.
 * Banner and interstitial ("Ngs") candidate lists are built from server parameter maps, filtered
 * by SDK availability and chosen by weight. Video adapters are registered in init, weighted and
 * given call positions by loadVideoConfig, and chosen by showVideo. init must run first, because
 * adapters is null until it does. onDestroy releases the networks and clears adapters and
 * initialized so that a new init and loadVideoConfig cycle can run. The lifecycle and ad callbacks
 * set the resume-ad flags, and shouldShowAd reads and clears them when onResume calls
 * showResumeAd.
 */
package ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.plugin.MCAdMobPlugin;
import com.obvadex.commons.GameApplication;
import com.obvadex.commons.RewardListener;
import com.obvadex.commons.ads.AdSize;
import com.obvadex.commons.ads.AdType;
import com.obvadex.commons.ads.mediation.unity.UnityAdapter;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.ironsource.mobilcore.MobileCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdManager {
	/**
	 * Video networks whose SDK init found, in registration order. The order sets pickAdapter's
	 * cumulative ranges, and it decides ties in pickBestAdapter, where the earlier adapter wins.
	 */
	private static List<AdNetwork> adapters;
	/**
	 * Set by init and used by loadVideoConfig; a call made before init would receive null here.
	 */
	private static Activity activity = null;

	/**
	 * Guards loadVideoConfig. Only onDestroy clears it.
	 */
	private static boolean initialized = false;
	/**
	 * Counts showVideo calls and serves as the key into positionMap. onDestroy does not reset it.
	 */
	private static int videoCount = 0;
	public static boolean forceVideo = false;
  public static RewardListener rewardListener = null;

	/**
	 * Maps a 1-based video call number to an adapter name. loadVideoConfig fills it from the
	 * "<name>_pos" config keys.
	 */
	private static Map<Integer, String> positionMap;
	/**
	 * Set by onAdClick; shouldShowAd reads it once and clears it.
	 */
	private static boolean adClicked = false;
	private static boolean adShowing = false;
	/**
	 * Copy of adShowing taken in onPause, so shouldShowAd can tell whether an ad was on screen
	 * when the app left the foreground.
	 */
	private static boolean adShownBeforePause = false;

	/**
	 * -1 means no pause has been recorded yet, and shouldShowAd then refuses.
	 */
	private static long lastPauseTime = -1;

	/**
	 * Sums each adapter's weight for adType and skips -1, which marks an excluded adapter. Weights
	 * 30, -1 and 70 give 100.
	 */
	private static int getTotalWeight(AdType adType) {
		int totalWeight = 0;

		for (AdNetwork adapter : adapters) {
			int weight = adapter.getWeight(adType);

			if (weight == -1) {
				continue;
			}

			totalWeight += weight;
		}

		return totalWeight;
	}

  public static AdRequest createAdRequest() {

    // Tag the AdMob request as child-directed and designed for families
    AdRequest adRequest;

    // When designedForFamilies is false, a plain request with no extras is built.
    if (AppConfig.designedForFamilies) {
      DebugLog.logDebug("idea ...", "ADADM");
      Bundle extras = new Bundle();
      extras.putBoolean("is_designed_for_families", true);
      adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).tagForChildDirectedTreatment(true).build();
    } else {
      adRequest=new AdRequest.Builder().build();
    }
    return adRequest;
  }

	/**
	 * Returns the name of one item chosen at random in proportion to its weight, or null for a
	 * null or empty list or a zero total. With admob=20 and self=80 the total is 100. A point of
	 * 15 stops at admob, since the cumulative 20 >= 15. A point of 50 passes admob and stops at
	 * self, since 100 >= 50.
	 */
	public static String selectWeightedNetwork(List<AdItem> listItems) {
		AdItem adItem = null;
		if (listItems == null || listItems.size() == 0) {
			return null;
		}

		int totalWeight = 0;
		for (AdItem item : listItems) {
			totalWeight += item.weight;
		}

		if (totalWeight == 0) {
			return null;
		}

		double randomWeightPoint = Math.random() * totalWeight;
		int currentWeight = 0;

		for (AdItem item: listItems) {
			currentWeight += item.weight;
			if (currentWeight >= randomWeightPoint) {
				adItem = item;
				break;
			}
		}
		return adItem != null ? adItem.fileName : null;
	}

	/**
	 * Returns null until the install time is positive and more than AppConfig.adDelay milliseconds
	 * old, and also when the parsed params give no items. Otherwise it returns the items whose
	 * banner SDK is available, with the admob entry adjusted and ignored names removed.
	 */
	public static List<AdItem> loadBannerList() {
		List<AdItem> listItems = null;
		long lastBannerWaitTime = GameApplication.getInstance().getConfiguration().getInstallTime();
		long currentTime = System.currentTimeMillis();
		if (lastBannerWaitTime > 0 && currentTime - lastBannerWaitTime > AppConfig.adDelay){
			List<AdItem> adItems = parseBannerParams(GameApplication.getInstance().getBannerParams());
			if (adItems == null || adItems.size() == 0) {
				return listItems;
			} else {
				listItems = new ArrayList<>();
			}
			for (AdItem adItem : adItems) {
				if (adItem == null || TextUtils.isEmpty(adItem.fileName)) {
					continue;
				}
				boolean isAdAvailable = AdAvailability.isAdAvailable(AdType.Banner, adItem.fileName);
				if (isAdAvailable) {
					listItems.add(adItem);
				}
			}
			// The admob entry's weight is replaced by admobBanner.getCurrentAdId() unless that
			// returns -1. If the call throws, for example because admobBanner is null, the weight
			// becomes 0.
			if (AppConfig.admobBannerIds.length > 0 && AppConfig.admobBannerWeights.length > 0) {
				boolean admobExists = false;
				for (AdItem item : listItems) {
					if (!TextUtils.isEmpty(item.fileName) && item.fileName.equalsIgnoreCase("admob")) {
						admobExists = true;
						try {
							int weight = AdController.admobBanner.getCurrentAdId();
							if (weight != -1) {
								item.weight = weight;
							}
						} catch (Exception exc) {
							item.weight = 0;
						}
					}
				}
				// Adds admob when the params did not list it. A null banner yields -1, and the
				// entry is then left out because only weights >= 0 are added.
				if (!admobExists) {
					AdItem item = new AdItem();
					item.fileName = "admob";
					item.weight = AdController.admobBanner != null ? AdController.admobBanner.getCurrentAdId() : -1;
					if (item.weight >= 0) {
						listItems.add(item);
					}
				}
			}
			if (AppConfig.adEnabled) {
				// Removes every entry whose fileName matches an AppConfig.ignoredBanners name, ignoring
				// case. parseBannerParams fills that array from the "ignore" key.
				for (int i = 0; i < AppConfig.ignoredBanners.length; i++) {
					String exceptionData = AppConfig.ignoredBanners[i];
					for (int j = 0; j < listItems.size(); j++) {
						AdItem adItem = listItems.get(j);
						if (adItem == null || TextUtils.isEmpty(adItem.fileName)) {
							continue;
						}
						if (adItem.fileName.equalsIgnoreCase(exceptionData)) {
							listItems.remove(j);
							// Steps back after a removal so that the element shifted into slot j
							// is checked too. In [self, self], removing index 0 moves the second
							// self to index 0.
							j--;
						}
					}
				}
			}
		}
		return listItems;
	}

	/**
	 * Builds AdItems in a fixed order: admob, facebook, fbn, baidu, inmobi, avocarrot, self. It
	 * returns null unless "exe" is on, true or 1, ignoring case. A weight of -1 leaves a network
	 * out, and a non-numeric weight throws NumberFormatException to the caller. It also writes
	 * AppConfig.bannerAutoEnabled, ignoredBanners, admobBannerWeights and selfBannerEnabled.
	 */
	private static List<AdItem> parseBannerParams(Map<String, String> bannerParams) {
		List<AdItem> listItems = new ArrayList<>();
		if (bannerParams == null || bannerParams.size() == 0 || TextUtils.isEmpty(bannerParams.get("exe")) || !(bannerParams.get("exe").equalsIgnoreCase("on") || bannerParams.get("exe").equalsIgnoreCase("true") || bannerParams.get("exe").equalsIgnoreCase("1"))) {
			return null;
		}
		if (!TextUtils.isEmpty(bannerParams.get("auto"))) {
			AppConfig.bannerAutoEnabled = (bannerParams.get("auto").equalsIgnoreCase("on") || bannerParams.get("auto").equalsIgnoreCase("true") || bannerParams.get("auto").equalsIgnoreCase("1"));
		}
		if (!TextUtils.isEmpty(bannerParams.get("ignore"))) {
			// Splits on bare commas with no trimming, so "admob, self" keeps a leading space and "
			// self" will not match in loadBannerList.
			AppConfig.ignoredBanners = bannerParams.get("ignore").split(",");
		}
		if (!TextUtils.isEmpty(bannerParams.get("admob_list"))) {
			// Not trimmed, like "ignore". loadBannerList only checks whether this array is
			// non-empty.
			AppConfig.admobBannerWeights = bannerParams.get("admob_list").split(",");
		}
		if (!TextUtils.isEmpty(bannerParams.get("admob"))) {
			AdItem adItem = new AdItem();
			adItem.fileName = "admob";
			if (!TextUtils.isEmpty(bannerParams.get("admob"))) {
				adItem.weight = Integer.parseInt(bannerParams.get("admob"));
			} else {
				adItem.weight = 0;
			}
			if (adItem.weight != -1) {
				listItems.add(adItem);
			}
		}
        if (!TextUtils.isEmpty(bannerParams.get("facebook"))) {
          AdItem adItem = new AdItem();
          adItem.fileName = "facebook";
          if (!TextUtils.isEmpty(bannerParams.get("facebook"))) {
            adItem.weight = Integer.parseInt(bannerParams.get("facebook"));
          } else {
            adItem.weight = 0;
          }
          if (adItem.weight != -1) {
            listItems.add(adItem);
          }
        }
        if (!TextUtils.isEmpty(bannerParams.get("fbn"))) {
          AdItem adItem = new AdItem();
          adItem.fileName = "fbn";
          if (!TextUtils.isEmpty(bannerParams.get("fbn"))) {
            adItem.weight = Integer.parseInt(bannerParams.get("fbn"));
          } else {
            adItem.weight = 0;
          }
          if (adItem.weight != -1) {
            listItems.add(adItem);
          }
        }
        if (!TextUtils.isEmpty(bannerParams.get("baidu"))) {
          AdItem adItem = new AdItem();
          adItem.fileName = "baidu";
          if (!TextUtils.isEmpty(bannerParams.get("baidu"))) {
            adItem.weight = Integer.parseInt(bannerParams.get("baidu"));
          } else {
            adItem.weight = 0;
          }
          if (adItem.weight != -1) {
            listItems.add(adItem);
          }
        }
		if (!TextUtils.isEmpty(bannerParams.get("inmobi"))) {
			AdItem adItem = new AdItem();
			adItem.fileName = "inmobi";
			if (!TextUtils.isEmpty(bannerParams.get("inmobi"))) {
				adItem.weight = Integer.parseInt(bannerParams.get("inmobi"));
			} else {
				adItem.weight = 0;
			}
			if (adItem.weight != -1) {
				listItems.add(adItem);
			}
		}
		if (!TextUtils.isEmpty(bannerParams.get("avocarrot"))) {
			AdItem adItem = new AdItem();
			adItem.fileName = "avocarrot";
			if (!TextUtils.isEmpty(bannerParams.get("avocarrot"))) {
				adItem.weight = Integer.parseInt(bannerParams.get("avocarrot"));
			} else {
				adItem.weight = 0;
			}
			if (adItem.weight != -1) {
				listItems.add(adItem);
			}
		}
		if (!TextUtils.isEmpty(bannerParams.get("self"))) {
			AdItem adItem = new AdItem();
			adItem.fileName = "self";
			if (!TextUtils.isEmpty(bannerParams.get("self"))) {
				adItem.weight = Integer.parseInt(bannerParams.get("self"));
			} else {
				adItem.weight = 0;
			}
			// selfBannerEnabled is true when "self" has a weight other than -1 and false when it is -1. It
			// is left unchanged when the key is absent.
			if (adItem.weight != -1) {
				listItems.add(adItem);
				AppConfig.selfBannerEnabled = true;
			} else {
				AppConfig.selfBannerEnabled = false;
			}
		}
		return listItems;
	}

	/**
	 * Weighted random pick over the adapters. Adapters with weight -1 add nothing to
	 * currentWeight, so their range is empty. With A=30, B=-1, C=70 and a point of 45, A's
	 * cumulative 30 is not > 45, B leaves it at 30, and C reaches 100 > 45, so C is returned.
	 * Returns null when no adapter has a positive total.
	 */
	private static AdNetwork pickAdapter(AdType adType) {
		int totalWeight = getTotalWeight(adType);

		if (totalWeight <= 0) {
			return null;
		}

		int randomWeightPoint = RandomUtil.randomBelow(totalWeight);
		int currentWeight = 0;

		AdNetwork returnAdapter = null;

		for (AdNetwork adapter : adapters) {
			int weight = adapter.getWeight(adType);

			if (weight != -1) {
				currentWeight += weight;
			}

			if (currentWeight > randomWeightPoint) {
				returnAdapter = adapter;
				break;
			}
		}

		return returnAdapter;
	}

	/**
	 * Returns the first adapter whose name matches, ignoring case, or null. A null name matches
	 * nothing, because String.equalsIgnoreCase(null) is false.
	 */
	private static AdNetwork findAdapter(String name) {
		for (AdNetwork adapter : adapters) {
			if (adapter.name.equalsIgnoreCase(name)) {
				return adapter;
			}
		}

		return null;
	}

	public static void onPause() {
		// shouldShowAd uses this timestamp to reject resumes less than a second after the pause.
		lastPauseTime = System.currentTimeMillis();
		adShownBeforePause = adShowing;
		NativeAdManager.onPause();
		if (AdController.admobBanner != null) {
			AdController.admobBanner.pause();
		}
		for (AdNetwork adapter : adapters) {
			adapter.onPause();
		}
	}

	public static void setBannerMargins(int left, int top, int right, int bottom) {
		NativeAdManager.show(left, top, right, bottom);
	}

  /**
   * Replaces any earlier adapter list and position map. Adapters are added in a fixed order
   * (ampiri, unity, vungle, adcolony, applovin, appnext), and only when their SDK is present. Each
   * added adapter is then initialised with the activity.
   */
  public static void init(Activity activity) {
    AdManager.activity = activity;
    AdSize.updateMetrics(activity);

    positionMap = new HashMap<>();
    adapters = new ArrayList<>();
    if(AdAvailability.isSdkPresent("ampiri")) {
      adapters.add(AmpiriVideoNetwork.instance);
    }
    if(AdAvailability.isSdkPresent("unity")) {
      adapters.add(UnityAdapter.instance);
    }
    if(AdAvailability.isSdkPresent("vungle")) {
      adapters.add(VungleAdapter.instance);
    }
    if(AdAvailability.isSdkPresent("adcolony")) {
      adapters.add(AdColonyNetwork.instance);
    }
    if(AdAvailability.isSdkPresent("applovin")) {
      adapters.add(AppLovinVideoAdapter.instance);
    }
    if(AdAvailability.isSdkPresent("appnext")) {
      adapters.add(AppnextVideoAdapter.instance);
    }

    for (AdNetwork adapter : adapters) {
      adapter.init(activity);
    }

    // The AppLovin initializer depends on interstitial availability, not on the video adapter
    // list.
    if (AdAvailability.isAdAvailable(AdType.Ngs, "applovin")) {
      AppLovinInitializer.initialize(activity);
    }
    if (AdAvailability.isSdkPresent("mobilecore")) {
      MCAdMobPlugin.init(activity, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.STICKEEZ);
    }
  }

  public static void openStore(Context context) {
    StoreJump.openStore(context);
  }


	/**
	 * Logs a string such as "unity=40,vungle=-1," only when debug logging is on and init has run.
	 * Any exception is printed rather than thrown.
	 */
	private static void logVideoWeights(AdType adType) {
		if (!DebugLog.isDebugEnabled() || adapters == null) {
			return;
		}

		try {
			String weightString = "";
			Iterator<AdNetwork> listIterator = adapters.iterator();
			while (listIterator.hasNext()) {
				AdNetwork adapter = listIterator.next();
				weightString += adapter.name + "=" + adapter.getWeight(adType) + ",";
			}
			DebugLog.logDebug(weightString, "VideoAD");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same format as logVideoWeights, but for an AdItem list; null items are skipped.
	 */
	public static void logAdWeights(List<AdItem> listItems, String tag) {
		if (!DebugLog.isDebugEnabled() || listItems == null) {
			return;
		}
		try {
			String weightString = "";
			for (AdItem item : listItems) {
				if (item != null) {
					weightString += item.fileName + "=" + item.weight + ",";
				}
			}
			DebugLog.logDebug(weightString, tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showVideo(boolean force) {
		// The pre-increment makes positions 1-based: the first call looks up position 1. Every
		// call sets forceVideo, so only a forced call's video pays a reward.
		DebugLog.logDebug("Video Count = " + (++videoCount), "VideoAD");

		forceVideo = force;

		// Unmapped positions give null here, findAdapter(null) returns null, and the call falls
		// through to the weighted pick.
		AdNetwork selected = findAdapter(positionMap.get(videoCount));

		// A position-mapped adapter is used only if its video is ready. With {3: "vungle"}, the
		// third call plays vungle when vungle is ready and otherwise falls through to the weighted
		// pick.
		if (selected != null && selected.getIsAdReady(AdType.Video)) {
			selected.adVideo();
		} else {
			logVideoWeights(AdType.Video);
			selected = pickAdapter(AdType.Video);

			if (selected == null) {
				return;
			}

			// If the weighted pick has nothing ready, the ready adapter with the highest weight is
			// used instead. When none is ready, no video plays and nothing is reported.
			if (!selected.getIsAdReady(AdType.Video)) {
				selected = pickBestAdapter(AdType.Video);

				if (selected == null) {
					return;
				} 
			} 

			selected.adVideo();
		}
	}
	
	/**
	 * Checks every registered adapter regardless of weight, so one excluded with -1 can still make
	 * this true.
	 */
	public static boolean isVideoReady() {
		for (AdNetwork adapter : adapters) {
			if (adapter.getIsAdReady(AdType.Video)) {
				return true;
			}
		}
		return false;
	}
    public static boolean isReady(Context context) {
		return StoreJump.checkDevControl(context);
    }
	/**
	 * Same gating as loadBannerList, but it uses Ngs availability, admobInterstitial and the host
	 * arrays. This list is not filtered by ignoredBanners.
	 */
	public static List<AdItem> loadGameAdList() {
		List<AdItem> listItems = null;
		long lastGameAdWaitTime = GameApplication.getInstance().getConfiguration().getInstallTime();
		long currentTime = System.currentTimeMillis();
		if (lastGameAdWaitTime > 0 &&  currentTime - lastGameAdWaitTime > AppConfig.adDelay){
			List<AdItem> adItems = parseGameAdParams(GameApplication.getInstance().getGameAdParams());
			if(adItems == null || adItems.size() == 0) {
				return listItems;
			} else {
				listItems = new ArrayList<>();
			}
			for (AdItem adItem : adItems) {
				if (adItem == null || TextUtils.isEmpty(adItem.fileName)) {
					continue;
				}
				boolean isAdAvailable = AdAvailability.isAdAvailable(AdType.Ngs, adItem.fileName);
				if (isAdAvailable) {
					listItems.add(adItem);
				}
			}
			if (AppConfig.admobNgsIds.length > 0 && AppConfig.admobNgsWeights.length > 0) {
				boolean admobExists = false;
				for (AdItem item : listItems) {
					if (!TextUtils.isEmpty(item.fileName) && item.fileName.equalsIgnoreCase("admob")) {
						admobExists = true;
						try {
							int weight = AdController.admobInterstitial.getCurrentId();
							if (weight != -1) {
								item.weight = weight;
							}
						} catch (Exception exc) {
							item.weight = 0;
						}
					}
				}

				// Unlike the adjustment above, a null interstitial gives -1 here, so no admob item
				// is added.
				if (!admobExists) {
					AdItem item = new AdItem();
					item.fileName = "admob";
					item.weight = AdController.admobInterstitial != null ? AdController.admobInterstitial.getCurrentId() : -1;
					if (item.weight >= 0) {
						listItems.add(item);
					}
				}
			}
		}
		return listItems;
	}

	/**
	 * Builds items in a fixed order: admob, baidu, applovin, appnext, avocarrot, facebook, fbn,
	 * inmobi, self. vungle gets no weight here; it only fills vunglePositions. This method also
	 * writes admobNgsWeights and selfNgsEnabled.
	 */
	private static List<AdItem> parseGameAdParams(Map<String, String> gameAdParams){
		List<AdItem> listItems = new ArrayList<>();

		if(gameAdParams == null || gameAdParams.size() == 0 || TextUtils.isEmpty(gameAdParams.get("exe")) || !(gameAdParams.get("exe").equalsIgnoreCase("on") || gameAdParams.get("exe").equalsIgnoreCase("true") || gameAdParams.get("exe").equalsIgnoreCase("1"))) {
			return null;
		}
		if (!TextUtils.isEmpty(gameAdParams.get("admob_list"))) {
			AppConfig.admobNgsWeights = gameAdParams.get("admob_list").split(",");
		}
		if(!TextUtils.isEmpty(gameAdParams.get("admob"))) {
			AdItem adItem = new AdItem();
			adItem.fileName = "admob";
			if(!TextUtils.isEmpty(gameAdParams.get("admob"))) {
				adItem.weight = Integer.parseInt(gameAdParams.get("admob"));
			} else {
				adItem.weight = 0;
			}
			if(adItem.weight != -1) {
				listItems.add(adItem);
			}
		}
        if(!TextUtils.isEmpty(gameAdParams.get("baidu"))) {
          AdItem adItem = new AdItem();
          adItem.fileName = "baidu";
          if(!TextUtils.isEmpty(gameAdParams.get("baidu"))) {
            adItem.weight = Integer.parseInt(gameAdParams.get("baidu"));
          } else {
            adItem.weight = 0;
          }
          if(adItem.weight != -1) {
            listItems.add(adItem);
          }
        }
        if(!TextUtils.isEmpty(gameAdParams.get("applovin"))) {
          AdItem adItem = new AdItem();
          adItem.fileName = "applovin";
          if(!TextUtils.isEmpty(gameAdParams.get("applovin"))) {
            adItem.weight = Integer.parseInt(gameAdParams.get("applovin"));
          } else {
            adItem.weight = 0;
          }
          if(adItem.weight != -1) {
            listItems.add(adItem);
          }
        }
        if(!TextUtils.isEmpty(gameAdParams.get("appnext"))) {
          AdItem adItem = new AdItem();
          adItem.fileName = "appnext";
          if(!TextUtils.isEmpty(gameAdParams.get("appnext"))) {
            adItem.weight = Integer.parseInt(gameAdParams.get("appnext"));
          } else {
            adItem.weight = 0;
          }
          if(adItem.weight != -1) {
            listItems.add(adItem);
          }
        }
        if(!TextUtils.isEmpty(gameAdParams.get("avocarrot"))) {
          AdItem adItem = new AdItem();
          adItem.fileName = "avocarrot";
          if(!TextUtils.isEmpty(gameAdParams.get("avocarrot"))) {
            adItem.weight = Integer.parseInt(gameAdParams.get("avocarrot"));
          } else {
            adItem.weight = 0;
          }
          if(adItem.weight != -1) {
            listItems.add(adItem);
          }
        }




 		if(!TextUtils.isEmpty(gameAdParams.get("facebook"))) {
			AdItem adItem = new AdItem();
			adItem.fileName = "facebook";
			if(!TextUtils.isEmpty(gameAdParams.get("facebook"))) {
				adItem.weight = Integer.parseInt(gameAdParams.get("facebook"));
			} else {
				adItem.weight = 0;
			}
			if(adItem.weight != -1) {
				listItems.add(adItem);
			}
		}
    if(!TextUtils.isEmpty(gameAdParams.get("fbn"))) {
      AdItem adItem = new AdItem();
      adItem.fileName = "fbn";
      if(!TextUtils.isEmpty(gameAdParams.get("fbn"))) {
        adItem.weight = Integer.parseInt(gameAdParams.get("fbn"));
      } else {
        adItem.weight = 0;
      }
      if(adItem.weight != -1) {
        listItems.add(adItem);
      }
    }
        if (!TextUtils.isEmpty(gameAdParams.get("vungle"))) {
          String vungleString = gameAdParams.get("vungle");
          // Splits on '|'. With "2|5|x", positions 2 and 5 map to vungle in
          // AppConfig.vunglePositions. "x" fails to parse, becomes -1 and is ignored, as are 0 and
          // negative numbers. This map is separate from positionMap.
          String[] vungleArray = vungleString.split("\\|");
          for (String vungleItem : vungleArray) {
            int position;
            try {position=Integer.parseInt(vungleItem);} catch (Exception e) {e.printStackTrace(); position=-1;}
            if(position>0) {AppConfig.vunglePositions.put(position, "vungle");}
          }
        }
		if(!TextUtils.isEmpty(gameAdParams.get("inmobi"))) {
			AdItem adItem = new AdItem();
			adItem.fileName = "inmobi";
			if(!TextUtils.isEmpty(gameAdParams.get("inmobi"))) {
				adItem.weight = Integer.parseInt(gameAdParams.get("inmobi"));
			} else {
				adItem.weight = 0;
			}
			if(adItem.weight != -1) {
				listItems.add(adItem);
			}
			}
 		if(!TextUtils.isEmpty(gameAdParams.get("self"))) {
			AdItem adItem = new AdItem();
			adItem.fileName = "self";
			// Parsed without the empty-value fallback the other keys have; an absent key skips the
			// whole block.
			adItem.weight = Integer.parseInt(gameAdParams.get("self"));
			if(adItem.weight != -1) {
				listItems.add(adItem);
				AppConfig.selfNgsEnabled = true;
			} else {
				AppConfig.selfNgsEnabled = false;
			}
		}
		return listItems;
	}

	/**
	 * Among adapters whose weight is not -1 and whose ad is ready, returns the one with the
	 * highest weight. With unity=40 ready, vungle=60 not ready and adcolony=40 ready, unity wins,
	 * because adcolony's equal weight is not strictly greater.
	 */
	private static AdNetwork pickBestAdapter(AdType adType) {
		AdNetwork bestAdapter = null;

		for (AdNetwork adapter : adapters) {
			int weight = adapter.getWeight(adType);
			if (weight == -1) {
				continue;
			}
			if (adapter.getIsAdReady(adType)) {
				if (bestAdapter == null || weight > bestAdapter.getWeight(adType)) {
					bestAdapter = adapter;
				}
			}
		}

		return bestAdapter;
	}

	public static void loadVideoConfig() {
		// Runs at most once per activity. The flag is set before the work, so a later call does
		// nothing even if this one throws, until onDestroy clears it.
		if (initialized) {
			return;
		}

		initialized = true;

		NativeAdManager.init(activity);

		// A missing "exe" defaults to 1 and keeps video enabled. A missing "useAmpiri" defaults to
		// -1.
		Map<String, String> configMap = AppUtils.getConfigMap(activity, "video_ctrl");

		int exe = AppUtils.parseIntOrDefault(configMap.get("exe"), 1);
		int useAmpiri = AppUtils.parseIntOrDefault(configMap.get("useAmpiri"), -1);

		if (exe > 0) {

			// Weight
			if (findAdapter("ampiri") != null && useAmpiri >= RandomUtil.randomAtMost(1000)) {
				adapters.clear();
				adapters.add(AmpiriVideoNetwork.instance);
				AmpiriVideoNetwork.instance.setIds("");
				AmpiriVideoNetwork.instance.setWeight(AdType.Video, 100);
			} else {
				if (findAdapter("ampiri") != null) {
					adapters.remove(AmpiriVideoNetwork.instance);
				}

				for (AdNetwork adapter : adapters) {
					adapter.setIds("");
				}

				// The weight comes from the config key equal to the adapter's name. A missing or
				// unparsable value gives -1, which excludes the adapter. Adapters whose video is
				// unavailable keep the weight they already had.
				for (AdNetwork adapter : adapters) {
					if (!AdAvailability.isAdAvailable(AdType.Video, adapter.name)) {
						continue;
					}
					adapter.setWeight(AdType.Video, AppUtils.parseIntOrDefault(configMap.get(adapter.name), -1));
				}

				// Position
				for (AdNetwork adapter : adapters) {
					try {
						String keyName = adapter.name + "_pos";
						String posString = configMap.get(keyName);
						if (!TextUtils.isEmpty(posString)) {
							String[] positions = posString.split(",");

							for (String s : positions) {
								int pos = Integer.parseInt(s);

								positionMap.put(pos, adapter.name);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

      // Caching is posted to the UI thread. It covers every adapter left in the list, including
      // those weighted -1.
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          for (AdNetwork adapter : adapters) {
            adapter.cacheAd(AdType.Video);
          }
        }
      });

		}
	}

	/**
	 * Resumes the native, banner and video networks, then tries a resume ad. That attempt consumes
	 * the flags recorded since onPause.
	 */
	public static void onResume(Activity activity) {
		NativeAdManager.onResume();
		if (AdController.admobBanner != null) {
			AdController.admobBanner.resume();
		}
		for (AdNetwork adapter : adapters) {
			adapter.onResume(activity);
		}
		showResumeAd(activity);
	}

	public static boolean isAdShowing() {
		return adShowing;
	}

	public static boolean isProAdEnabled(Context context) {
		return StoreJump.checkDevProControl(context);
	}

	public static void onAdClick() {
		DebugLog.logDebug("ST: Ad Click out", "ResumeAD");
		adClicked = true;
	}

	/**
	 * Releases each network object that exists and nulls the AdController references. It then
	 * clears adapters, initialized and adShowing. videoCount, positionMap and lastPauseTime are
	 * kept.
	 */
	public static void onDestroy(Activity activity) {
		for (AdNetwork adapter : adapters) {
			adapter.onDestroy();
		}
		if (AdController.admobBanner != null) {
			AdController.admobBanner.destroy(activity);
		}
		if (AdController.admobInterstitial != null) {
			AdController.admobInterstitial.destroy(activity);
		}
		if (AdController.inmobiBanner != null) {
			AdController.inmobiBanner.destroy(activity);
		}
		if (AdController.inmobiInterstitial != null) {
			AdController.inmobiInterstitial.destroy(activity);
		}
		if (AdController.baiduBanner != null) {
			AdController.baiduBanner.release(activity);
		}
		if (AdController.baiduInterstitial != null) {
			AdController.baiduInterstitial.release(activity);
		}
		if (AdController.facebookInterstitial != null) {
			AdController.facebookInterstitial.release(activity);
		}
		if (AdController.facebookBanner != null) {
			AdController.facebookBanner.release(activity);
		}

        if (AdController.selfBanner != null) {
            AdController.selfBanner.reset(activity);
        }


		NativeAdManager.destroy(activity);
        for (AdNetwork adapter : adapters) {
            adapter.onDestroy();
        }
		AdController.admobBanner = null;
		AdController.facebookBanner = null;
		AdController.inmobiBanner = null;
		AdController.selfBanner = null;
		AdController.baiduBanner = null;
		AdController.fbnBanner = null;
		AdController.avocarrotBanner = null;
		AdController.admobInterstitial = null;
		AdController.inmobiInterstitial = null;
		AdController.facebookInterstitial = null;
		AdController.baiduInterstitial = null;
		AdController.fbnInterstitial = null;
		AdController.applovinInterstitial = null;
		AdController.appnextInterstitial = null;
		AdController.avocarrotInterstitial = null;
		adapters.clear();
		initialized = false;
		adShowing = false;
	}

	/**
	 * Both flags are copied and cleared before any check, so they count for one resume only, even
	 * when an earlier check returns false. It returns true only if native ads are enabled, the app
	 * was paused at least 1000 ms ago, no ad was showing at the pause or is showing now, there was
	 * no click-out, and GlobalManager reports ready. A resume 500 ms after the pause returns
	 * false.
	 */
	public static boolean shouldShowAd() {
		boolean isClickedOut = adClicked;
		boolean isShownBeforePause = adShownBeforePause;

		// Resetting the flags
		adClicked = false;
		adShownBeforePause = false;

		if (!AppConfig.nativeAdEnabled) {
			DebugLog.logDebug("FD: Exe is off", "ResumeAD");
			return false;
		}

		if (lastPauseTime == -1 || System.currentTimeMillis() - lastPauseTime < 1000) {
			DebugLog.logDebug("FD: Interval time is short", "ResumeAD");
			return false;
		}

		if (isShownBeforePause) {
			DebugLog.logDebug("FD: A Ngs is show before pause", "ResumeAD");
			return false;
		}

		if (adShowing) {
			DebugLog.logDebug("FD: A Ngs is on the Screen", "ResumeAD");
			return false;
		}

		if (isClickedOut) {
			DebugLog.logDebug("FD: Is click out", "ResumeAD");
			return false;
		}

    if (!GlobalManager.getInstance().isReady()) {
			DebugLog.logDebug("Ad atc failed", "ResumeAD");
      return false;
    }

		return true;
	}


	/**
	 * Sets the flag that onPause copies and that shouldShowAd checks, so no resume ad appears over
	 * an ad already on screen.
	 */
	public static void onAdShown() {
		DebugLog.logDebug("ST: Ad Show", "ResumeAD");
		adShowing = true;
	}

  /**
   * When shouldShowAd passes, refreshGameAd runs on the UI thread with the arguments -1 and false.
   */
  public static void showResumeAd(final Activity activity) {
    if (shouldShowAd()) {
      DebugLog.logDebug("SUC: ...", "ResumeAD");
      activity.runOnUiThread(new Runnable() {
        public void run() {
          AdController.refreshGameAd(activity, -1, false);
        }
      });
    }
  }

	public static boolean isNativeLoaded() {
		return NativeAdManager.hasAd();
	}

	/**
	 * Clears adShowing. A later resume can then show an ad, provided the pause did not happen
	 * while this ad was up.
	 */
	public static void onAdClosed() {
		DebugLog.logDebug("ST: Ad Close", "ResumeAD");
		adShowing = false;
	}

	public static void openProAd(Activity activity) {
    StoreJump.openStore(activity);
	}

	/**
	 * Any positive nativeWithBanner value counts as enabled; zero or a negative value does not.
	 */
	public static boolean isNativeWithBanner() {
		return AppConfig.nativeWithBanner > 0;
	}

	public static void hideNativeAd() {
		NativeAdManager.hide();
	}

	public static boolean isNativeWithNgs() {
		return AppConfig.nativeWithNgs > 0;
	}
}
