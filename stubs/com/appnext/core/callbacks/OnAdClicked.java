/** Stand-in for the Appnext SDK's OnAdClicked callback (not the vendor's code): a shown ad was clicked. */
package com.appnext.core.callbacks;

public interface OnAdClicked {
    void adClicked();
}
