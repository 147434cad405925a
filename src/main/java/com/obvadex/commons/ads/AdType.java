package com.obvadex.commons.ads;

/**
 * 广告模块列表:目前共六大模块
 */
public enum AdType {
	
	/**
	 * One value per ad module, six in all.
	 */
	Banner,//横幅栏目
	Ngs,//九宫格
	Native,//信息流
	Video,//视频
	Push,//弹窗
	Icon//图标
}
