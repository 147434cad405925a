package com.obvadex.commons.ads;

/**
 * 封装的第三方Native广告样式
 */
public enum AdNativeType {
	
	/**
	 * Layout shapes; the ROTATION values are rotated forms of SQUARE and LONG.
	 */
	SQUARE,//正方形
	SQUARE_ROTATION,//旋转正方形
	LONG,//矩形(长方形)
	LONG_ROTATION,//旋转矩形(长方形)
	NATIVE//带视频Native
}
