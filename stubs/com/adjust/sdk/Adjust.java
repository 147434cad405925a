package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's Adjust class (not the vendor's code): onCreate keeps the config,
 * onResume/onPause keep whether the app is in the foreground. Nothing is tracked or sent.
 */
public final class Adjust {

    private static AdjustConfig config = null;
    private static boolean resumed = false;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }
}
