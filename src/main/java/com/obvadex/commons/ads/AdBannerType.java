package com.obvadex.commons.ads;

/**
 * 封装的第三方Banner广告类型,目前都会有四种类型
 */
public enum AdBannerType {
	
	/**
	 * Where the banner sits; each value's comment names its corner or edge.
	 */
	LEFT_CENTER,//左下角或居中左边
	RIGHT_CENTER,//右下角或居中右边
	CENTER_TOP,//顶部居中
	CENTER_BOTTOM//底部居中
}
