/** Stand-in for the Avocarrot SDK's AdChoicesView (not the vendor's code): an empty RelativeLayout badge holder. */
package com.avocarrot.androidsdk.ui;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdChoicesView extends RelativeLayout {
    public AdChoicesView(Context context) {
        super(context);
    }
}
