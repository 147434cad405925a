package ads.mediation;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Base callback with empty default methods for ad lifecycle events, so a subclass overrides only
 * the events it needs.
 */
public abstract class AdCallback {
    public void onAdStart() {}

    public void onViewAttached(View view) {}

    public void onLayoutReady(RelativeLayout view) {}

    public void onAdEnd() {}

    public void onViewClicked(View view) {}

    public void onAdClick() {}
}
