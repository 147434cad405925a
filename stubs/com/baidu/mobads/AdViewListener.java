package com.baidu.mobads;

import org.json.JSONObject;

/**
 * Stand-in for the Baidu Mobile Ads SDK's AdViewListener (not the vendor's code): the banner
 * callbacks that BaiduBannerView implements.
 */
public interface AdViewListener {
    void onAdSwitch();

    void onAdShow(JSONObject info);

    void onAdReady(AdView view);

    void onAdFailed(String reason);

    void onAdClick(JSONObject info);
}
