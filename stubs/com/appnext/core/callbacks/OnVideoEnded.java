/** Stand-in for the Appnext SDK's OnVideoEnded callback (not the vendor's code): a video was watched to the end. */
package com.appnext.core.callbacks;

public interface OnVideoEnded {
    void videoEnded();
}
