package com.google.android.gms.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import standin.StandIn;

/**
 * Stand-in for the Google Mobile Ads SDK's banner AdView (not the vendor's code): a real view
 * sized by its AdSize. loadAd answers on a later main-loop turn, onAdLoaded for a non-empty ad
 * unit id and onAdFailedToLoad for an empty one; a tap on a loaded banner reports
 * onAdLeftApplication, as a player leaving for the ad would. No network is called.
 */
public class AdView extends FrameLayout {
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private String adUnitId = null;
    private AdSize adSize = null;
    private AdListener listener = null;
    private boolean loaded = false;
    private boolean destroyed = false;

    public AdView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded && listener != null) {
                    listener.onAdLeftApplication();
                }
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = !TextUtils.isEmpty(adUnitId);
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    /** After this no pending answer is delivered. */
    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize != null) {
            float density = getResources().getDisplayMetrics().density;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    resolveSize((int) (adSize.width * density), widthMeasureSpec), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    resolveSize((int) (adSize.height * density), heightMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
