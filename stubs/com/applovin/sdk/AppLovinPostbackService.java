/**
 * Stand-in for the AppLovin SDK's postback service (not the vendor's code): no request is sent; a
 * non-empty URL is reported as a success on a later main-loop turn, an empty one as a failure.
 */
package com.applovin.sdk;

import android.text.TextUtils;

import standin.StandIn;

public class AppLovinPostbackService {
    private static final int BAD_URL = -900;

    AppLovinPostbackService() {
    }

    public void dispatchPostbackAsync(final String url, final AppLovinPostbackListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(url)) {
                    listener.onPostbackFailure(url, BAD_URL);
                } else {
                    listener.onPostbackSuccess(url);
                }
            }
        });
    }
}
