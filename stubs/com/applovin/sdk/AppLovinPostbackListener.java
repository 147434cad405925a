/** Stand-in for the AppLovin SDK's AppLovinPostbackListener (not the vendor's code): answer to a postback. */
package com.applovin.sdk;

public interface AppLovinPostbackListener {
    void onPostbackSuccess(String url);

    void onPostbackFailure(String url, int errorCode);
}
