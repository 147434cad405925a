/** Stand-in for the Avocarrot SDK's AvocarrotCustomListener (not the vendor's code): a class whose callbacks do nothing until overridden. */
package com.avocarrot.androidsdk;

import java.util.List;

public class AvocarrotCustomListener {
    public void onAdLoaded(List<CustomModel> ads) {
    }

    public void onAdError(AdError error) {
    }

    public void onAdClicked() {
    }
}
