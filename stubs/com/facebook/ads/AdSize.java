package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's banner AdSize (not the vendor's code): the
 * banner sizes the project picks, in dp. A width of -1 means the full width the parent gives.
 */
public class AdSize {
    public static final AdSize BANNER_320_50 = new AdSize(320, 50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(-1, 90);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
