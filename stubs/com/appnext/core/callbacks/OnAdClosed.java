/** Stand-in for the Appnext SDK's OnAdClosed callback (not the vendor's code): a shown ad was closed. */
package com.appnext.core.callbacks;

public interface OnAdClosed {
    void onAdClosed();
}
