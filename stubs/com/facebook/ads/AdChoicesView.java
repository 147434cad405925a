package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the Facebook Audience Network SDK's AdChoicesView (not the vendor's code): a real,
 * empty view for a native ad's AdChoices mark, so the project can place it in its layouts.
 */
public class AdChoicesView extends RelativeLayout {
    public AdChoicesView(Context context, NativeAd nativeAd) {
        super(context);
    }
}
