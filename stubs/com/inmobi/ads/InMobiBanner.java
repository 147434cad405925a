package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

/**
 * Stand-in for the InMobi SDK's InMobiBanner (not the vendor's code): load answers on a later
 * main-loop turn, onAdLoadSucceeded when the placement id is not 0 (the banner then shows a small
 * text view), onAdLoadFailed when it is. A tap on a loaded banner reports onAdInteraction.
 */
public class InMobiBanner extends RelativeLayout {

    /** Stand-in for InMobiBanner.BannerAdListener. */
    public interface BannerAdListener {
        void onAdLoadSucceeded(InMobiBanner banner);

        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);

        void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);
    }

    private final long placementId;
    private BannerAdListener listener = null;
    private boolean loaded = false;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded && listener != null) {
                    listener.onAdInteraction(InMobiBanner.this, new HashMap<Object, Object>());
                }
            }
        });
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                if (placementId == 0) {
                    loaded = false;
                    if (listener != null) {
                        listener.onAdLoadFailed(InMobiBanner.this,
                                new InMobiAdRequestStatus("Invalid placement id"));
                    }
                    return;
                }
                TextView text = new TextView(getContext());
                text.setText("InMobi " + placementId);
                addView(text);
                loaded = true;
                if (listener != null) {
                    listener.onAdLoadSucceeded(InMobiBanner.this);
                }
            }
        });
    }
}
