package com.baidu.mobads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

import standin.StandIn;

/**
 * Stand-in for the Baidu Mobile Ads SDK's banner AdView (not the vendor's code): the view asks for
 * an ad when it is created and answers on a later main-loop turn, onAdReady and onAdShow when the
 * ad place id is not empty, onAdFailed when it is. A shown banner is a small text view, and a tap
 * on it reports onAdClick.
 */
public class AdView extends RelativeLayout {

    private static String appSid = null;

    private final String adPlaceId;
    private AdViewListener listener = null;
    private boolean shown = false;
    private boolean destroyed = false;

    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }

    public AdView(Context context, String adPlaceId) {
        super(context);
        this.adPlaceId = adPlaceId;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shown && !destroyed && listener != null) {
                    listener.onAdClick(new JSONObject());
                }
            }
        });
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                answer();
            }
        });
    }

    private void answer() {
        if (destroyed) {
            return;
        }
        if (TextUtils.isEmpty(adPlaceId)) {
            if (listener != null) {
                listener.onAdFailed("empty ad place id");
            }
            return;
        }
        TextView text = new TextView(getContext());
        text.setText("Baidu " + adPlaceId);
        addView(text);
        shown = true;
        if (listener != null) {
            listener.onAdReady(this);
            listener.onAdShow(new JSONObject());
        }
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        destroyed = true;
        shown = false;
        removeAllViews();
    }
}
