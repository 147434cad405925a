/**
 * Stand-in for the Facebook Audience Network SDK's NativeAd (not the vendor's code). loadAd
 * answers on a later main-loop turn: onAdLoaded for a non-empty placement id, onError for an
 * empty one. The ad's texts are made from the placement id and its images are URLs on the
 * stand-in server. A tap on the view given to registerViewForInteraction reports onAdClicked.
 * No vendor network is called.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import standin.StandIn;

public class NativeAd implements Ad {
    private final String placementId;
    private AdListener listener = null;
    private View registeredView = null;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!TextUtils.isEmpty(placementId)) {
                    listener.onAdLoaded(NativeAd.this);
                } else {
                    listener.onError(NativeAd.this, new AdError(1001, "No fill"));
                }
            }
        });
    }

    public String getAdTitle() {
        return "Title " + placementId;
    }

    public String getAdSubtitle() {
        return "Subtitle " + placementId;
    }

    public String getAdBody() {
        return "Body " + placementId;
    }

    public String getAdCallToAction() {
        return "Action " + placementId;
    }

    public Image getAdIcon() {
        return new Image(StandIn.url("/img/fb_icon.png"));
    }

    public Image getAdCoverImage() {
        return new Image(StandIn.url("/img/fb_cover.png"));
    }

    public Image getAdChoicesIcon() {
        return new Image(StandIn.url("/img/fb_adchoices.png"));
    }

    public String getAdChoicesLinkUrl() {
        return StandIn.url("/adchoices");
    }

    /** From now on a tap on the view reports onAdClicked. */
    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    /** Downloads the image off the main thread and sets it on the view on the main thread. */
    public static void downloadAndDisplayImage(final Image image, final ImageView view) {
        if (image == null || view == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try {
                    InputStream in = new URL(image.getUrl()).openStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    return;
                }
                if (bitmap != null) {
                    StandIn.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }

    /** An image of the ad: its URL. */
    public static class Image {
        private final String url;

        private Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
