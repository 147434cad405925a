package com.facebook.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import standin.StandIn;

/**
 * Stand-in for the Facebook Audience Network SDK's banner AdView (not the vendor's code): a real
 * view sized by its AdSize. loadAd answers on a later main-loop turn, a fill for a non-empty
 * placement id and onError for an empty one; a tap on a loaded banner reports onAdClicked.
 * No network is called.
 */
public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener = null;
    private boolean loaded = false;
    private boolean destroyed = false;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded && listener != null) {
                    listener.onAdClicked(AdView.this);
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = !TextUtils.isEmpty(placementId);
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdLoaded(AdView.this);
                } else {
                    listener.onError(AdView.this, new AdError(1001, "No fill"));
                }
            }
        });
    }

    /** After this no pending answer is delivered. */
    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        if (adSize.width > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    resolveSize((int) (adSize.width * density), widthMeasureSpec), MeasureSpec.EXACTLY);
        } else if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                resolveSize((int) (adSize.height * density), heightMeasureSpec), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
