package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

/**
 * Stand-in for the Umeng analytics SDK's online-parameter callback (not the vendor's code).
 */
public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject data);
}
