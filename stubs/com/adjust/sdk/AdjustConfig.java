package com.adjust.sdk;

import android.content.Context;

/**
 * Stand-in for the Adjust SDK's AdjustConfig (not the vendor's code): the context, app token and
 * environment given to Adjust.onCreate.
 */
public class AdjustConfig {

    public static final String ENVIRONMENT_SANDBOX = "sandbox";

    private final Context context;
    private final String appToken;
    private final String environment;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }
}
