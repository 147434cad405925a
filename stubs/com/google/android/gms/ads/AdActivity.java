package com.google.android.gms.ads;

import android.app.Activity;

/**
 * Stand-in for the Google Mobile Ads SDK's AdActivity (not the vendor's code). The project only
 * probes this class by name (AdAvailability.isSdkPresent) to see whether the SDK is present; the
 * stand-ins never start it.
 */
public class AdActivity extends Activity {
}
