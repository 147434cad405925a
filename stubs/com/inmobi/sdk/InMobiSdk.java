package com.inmobi.sdk;

import android.content.Context;

/**
 * Stand-in for the InMobi SDK's InMobiSdk entry point (not the vendor's code): init keeps the
 * account id it is given; the stand-in ads do not call any network.
 */
public final class InMobiSdk {

    private static String accountId = null;

    private InMobiSdk() {
    }

    public static void init(Context context, String accountId) {
        InMobiSdk.accountId = accountId;
    }
}
