/**
 * Stand-in for the AppLovin SDK's AppLovinNativeAd (not the vendor's code): text made from the SDK
 * key and image URLs on the stand-in server; launchClickTarget opens the click URL in a viewer.
 */
package com.applovin.nativeAds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import standin.StandIn;

public class AppLovinNativeAd {
    private final String id;

    AppLovinNativeAd(String id) {
        this.id = id;
    }

    public String getTitle() {
        return "Title " + id;
    }

    public String getDescriptionText() {
        return "Body " + id;
    }

    public String getCtaText() {
        return "Action " + id;
    }

    public String getIconUrl() {
        return StandIn.url("/img/applovin_icon.png");
    }

    public String getImageUrl() {
        return StandIn.url("/img/applovin_image.png");
    }

    public String getImpressionTrackingUrl() {
        return StandIn.url("/applovin/impression?id=" + Uri.encode(id));
    }

    public void launchClickTarget(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StandIn.url("/applovin/click?id=" + Uri.encode(id))));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // no viewer for the URL on this device
        }
    }
}
