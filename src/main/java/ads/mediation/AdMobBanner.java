package ads.mediation;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * One AdMob banner slot of MediatedBannerView, the banner twin of InterstitialSlot: a view around
 * a Google AdView that reports to an AdListener2.
 */
public class AdMobBanner extends RelativeLayout {
    private Activity activity = null;
    private AdView adView = null;
    private AdListener2 listener = null;
    private boolean loaded = false;
    private boolean loading = false;
    private int failCount = 0;
    private int weight = -1;
    private String adUnitId = "";

    public AdMobBanner(Activity activity, String adUnitId, int weight) {
        super(activity);
        this.adUnitId = adUnitId;
        this.weight = weight;
        loaded = false;
        this.activity = activity;
        adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(AdSize.BANNER);
        addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loaded = false;
                loading = false;
                ++failCount;
                // One automatic retry, so the listener hears only about a second consecutive
                // failure. failCount resets only on success, so every later failure is reported
                // at once.
                if (failCount < 2) {
                    requestAd();
                } else {
                    if (listener != null) {
                        listener.onAdFailed(new TaggedId("AM:" + AdMobBanner.this.adUnitId + " Load Failed ErrorCode=" + errorCode, errorCode));
                    }
                }
            }

            @Override
            public void onAdLeftApplication() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdLoaded() {
                DebugLog.logDebug("AM:" + AdMobBanner.this.adUnitId + " Load Success", "BannerAD");
                loaded = true;
                loading = false;
                failCount = 0;
                if (listener != null) {
                    listener.onAdReceive();
                }
            }
        });
    }

    public int getWeight() {
        return weight;
    }

    /**
     * Ignored while a request is in flight. The request is posted to the UI thread, so requestAd()
     * may be called from any thread.
     */
    public void requestAd() {
        if (!loading) {
            DebugLog.logDebug("AM:" + adUnitId + " Load AD", "BannerAD");
            loaded = false;
            loading = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView.loadAd(AdManager.createAdRequest());
                }
            });
        }
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void pauseAd() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void resumeAd() {
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * After this the slot must not be requested again.
     */
    public void destroyAd(Activity activity) {
        loaded = false;
        if (adView != null) {
            adView.destroy();
        }
        removeAllViews();
        adView = null;
    }
}
