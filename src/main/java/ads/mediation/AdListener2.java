package ads.mediation;

/**
 * Listener that the ad wrappers report to. Every hook is a no-op, so callers override only what
 * they need.
 */
public abstract class AdListener2 {
    public void onAdReceive() {}

    public void onAdFailed(TaggedId reason) {}

    public void onAdClick() {}

    public void onAdClosed() {}

    public void onAdModeChanged() {}
}
