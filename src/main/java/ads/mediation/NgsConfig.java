package ads.mediation;

import android.content.Context;

/**
 * Per-network state for one full-screen native ad slot, made once by the loader that owns the slot
 * (for example "fbn" or "avocarrot") and handed to every SplashAdDialog it opens.
 * <p/>
 * clicked is set by SplashAdDialog when the player taps the ad and is cleared by the network's
 * own click callback, so it marks a tap that the network has not reported yet.
 */
public class NgsConfig {

    public boolean clicked = false;

    private String networkTag;

    public NgsConfig(Context context, String networkTag) {
        this.networkTag = networkTag;
    }
}
