/** Stand-in for the Appnext SDK's OnAdLoaded callback (not the vendor's code): an ad finished loading. */
package com.appnext.core.callbacks;

public interface OnAdLoaded {
    void adLoaded();
}
