/*
 * Holds screen metrics as static state and turns them into banner dimensions for the ad views.
 * updateMetrics must run with an Activity before the getters mean anything. It records the density
 * and pixel size, picks a banner size class from the width in dp, and sets the low-resolution,
 * landscape and large-screen flags. getBannerLayout then reads that shared state to return a size
 * code together with a pixel width and height.
 */
package com.obvadex.commons.ads;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 用来决定banner广告的高度和解析度(低解析度,标准,高解析度和平板)
 */
public class AdSize {

	/**
	 * Each constant is named after a banner width in dp; updateMetrics picks one by comparing the
	 * screen width in dp against 320, 468 and 728.
	 */
	public enum AdBannerSize {
		ADSIZE_UNIT_320, ADSIZE_UNIT_468, ADSIZE_UNIT_728
	}
	/**
	 * 像素密度
	 **/
	private static float density = 0f;
	
	/**广告尺寸**/
	private static AdBannerSize bannerSize = AdBannerSize.ADSIZE_UNIT_320;

	/** 是否是低分辨率 **/
	private static boolean lowResolution = false;

	/** 是否是横屏 **/
	private static boolean landscape = false;

	private static int widthPixels = 0;

	private static int heightPixels = 0;

	/** 是否是大屏平板 **/
	public static boolean largeScreen = false;

	public static float getDensity() {
		return density;
	}

	public static int getWidthPixels() {
		return widthPixels;
	}

	
	public static AdBannerSize getBannerSize() {
		return bannerSize;
	}


	private static void setDensity(float d) {
		density = d;
	}


	/**
	 * 初始化一些参数配置,用来规范广告板块
	 **/
	public static void updateMetrics(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		setDensity(activity.getResources().getDisplayMetrics().density);    //像素密度
		
		widthPixels = metrics.widthPixels;
		heightPixels = metrics.heightPixels;
		
		// Width in dp is truncated toward zero; e.g. 1080 px at density 2.75 gives 392 dp, which
		// falls in the 320 class.
		int widthDp = (int) (widthPixels / getDensity());
		
		if(widthDp >= 320 && widthDp < 468) {
			setBannerSize(AdBannerSize.ADSIZE_UNIT_320);
		}else if(widthDp >= 468 && widthDp < 728) {
			setBannerSize(AdBannerSize.ADSIZE_UNIT_468);
		}else if(widthDp >= 728) {
			setBannerSize(AdBannerSize.ADSIZE_UNIT_728);
		}else {
			// Screens narrower than 320 dp also get the smallest class.
			setBannerSize(AdBannerSize.ADSIZE_UNIT_320);
		}
		
		// Only an exact 240x320 screen, in either orientation, sets the low-resolution flag.
		if (widthPixels == 240 && heightPixels == 320) {
			lowResolution = true;
		}

		if (heightPixels == 240 && widthPixels == 320) {
			lowResolution = true;
		}

		if (widthPixels > heightPixels) {
			landscape = true;
		} else {
			landscape = false;
		}

		/*---------判断是不是大屏平板(对角线超过7英寸)----------*/
		DisplayMetrics dm = new DisplayMetrics();
		// Reads a fresh DisplayMetrics from the default display instead of the resource metrics
		// used above. At 160 dp per inch, 1080x1920 at density 3 gives about 2203 px / 480, or 4.6
		// inches, so the flag stays false.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		double x = Math.pow(dm.widthPixels,2);
		double y = Math.pow(dm.heightPixels,2);
		double diagonal = Math.sqrt(x+y);
		double screenInches = diagonal/(160*dm.density);
		largeScreen = screenInches > 7.0;
	}

	private static void setBannerSize(AdBannerSize size) {
		bannerSize = size;
	}
	
	public static boolean isLowResolution() {
		return lowResolution;
	}

	/** 处理广告尺寸:返回[尺寸类型, 宽度, 高度] **/
	public static int[] getBannerLayout() {
		// Index 0 is a code (0 for the 468 class, 1 for 728, 2 otherwise), index 1 the width and
		// index 2 the height, both in pixels. Landscape uses a fixed dp width; portrait spans the
		// full screen width. E.g. portrait at density 2 and 540 dp wide gives {0, 1080, 120}.
		int[] sizes = new int[3];
		
		if(getBannerSize() == AdBannerSize.ADSIZE_UNIT_468){
			if(AdSize.isLandscape()) {
				sizes[1] = (int)(320*AdSize.getDensity());
				sizes[2] = (int) (50*AdSize.getDensity());
			}else {
				sizes[1] = AdSize.getWidthPixels();
				sizes[2] = (int) (60 * AdSize.getDensity());
			}
			sizes[0] = 0;
		}else if(getBannerSize() == AdBannerSize.ADSIZE_UNIT_728){
			if(AdSize.isLandscape()) {
				sizes[1] = (int)(400*AdSize.getDensity());
				sizes[2] = (int) (72*AdSize.getDensity());
			}else {
				sizes[1] = AdSize.getWidthPixels();
				sizes[2] = (int) (72 * AdSize.getDensity());
			}
			sizes[0] = 1;
		}else{
			if(AdSize.isLandscape()) {
				sizes[1] = (int)(320*AdSize.getDensity());
				sizes[2] = (int) (50*AdSize.getDensity());
			}else {
				sizes[1] = AdSize.getWidthPixels();
				sizes[2] = (int) (50 * AdSize.getDensity());
			}
			sizes[0] = 2;
		}
		
		
		
		return sizes;
	}
	
	public static int getHeightPixels() {
		return heightPixels;
	}

	public static boolean isLandscape() {
		return landscape;
	}

	public static boolean isTablet() {
		// Judged by pixel counts alone in either orientation, whatever the density; 480x800 and
		// 800x480 both pass.
		return (getWidthPixels() >= 480 && getHeightPixels() >= 800)
				|| (getWidthPixels() >= 800 && getHeightPixels() >= 480);
	}

}
