/**
 * Stand-in for the Avocarrot SDK's AvocarrotCustom (not the vendor's code): loadAd answers on a
 * later main-loop turn with one ad when the API key and placement are not empty, else an error;
 * handleClick reports the click and opens the click URL. The project routes taps itself through
 * handleClick, so bindView sets no listener (and no impression is sent).
 */
package com.avocarrot.androidsdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.avocarrot.androidsdk.ui.AdChoicesView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

public class AvocarrotCustom {
    private final Context context;
    private final String apiKey;
    private final String placement;
    private AvocarrotCustomListener listener = null;

    public AvocarrotCustom(Context context, String apiKey, String placement) {
        this.context = context;
        this.apiKey = apiKey;
        this.placement = placement;
    }

    public void setSandbox(boolean sandbox) {
    }

    public void setLogger(boolean enabled, String level) {
    }

    public void setListener(AvocarrotCustomListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(placement)) {
                    listener.onAdError(new AdError("No ad: empty API key or placement"));
                } else {
                    List<CustomModel> ads = new ArrayList<CustomModel>();
                    ads.add(new CustomModel(placement));
                    listener.onAdLoaded(ads);
                }
            }
        });
    }

    public void bindView(CustomModel model, View view, AdChoicesView adChoicesView) {
    }

    public void handleClick(CustomModel model) {
        if (listener != null) {
            listener.onAdClicked();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getClickUrl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // no viewer for the URL on this device
        }
    }

    /** Fetches the icon on a worker thread and sets it on the main loop. */
    public void loadIcon(final CustomModel model, final ImageView imageView) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(model.getIconUrl()).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    return;
                }
                final Bitmap icon = bitmap;
                if (icon != null) {
                    StandIn.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(icon);
                        }
                    });
                }
            }
        }).start();
    }
}
