package com.inmobi.ads;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;

import standin.StandIn;

/**
 * Stand-in for the InMobi SDK's InMobiNative (not the vendor's code): load answers on a later
 * main-loop turn, onAdLoadSucceeded when the placement id is not 0, onAdLoadFailed when it is.
 * The ad content is a JSON string made from the placement id (title, description, cta, icon and
 * screenshots image URLs on the stand-in server, landingURL). bind/unbind keep which view shows
 * which ad; reportAdClick counts the clicks the project reports.
 */
public class InMobiNative {

    /** Stand-in for InMobiNative.NativeAdListener: the callbacks the project overrides. */
    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdDisplayed(InMobiNative ad);

        void onAdDismissed(InMobiNative ad);

        void onUserLeftApplication(InMobiNative ad);
    }

    private static final Map<View, InMobiNative> boundViews = new WeakHashMap<View, InMobiNative>();

    private final long placementId;
    private final NativeAdListener listener;
    private String adContent = null;
    private int clickCount = 0;
    private boolean paused = false;

    public InMobiNative(long placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (placementId == 0) {
                    adContent = null;
                    listener.onAdLoadFailed(InMobiNative.this,
                            new InMobiAdRequestStatus("Invalid placement id"));
                    return;
                }
                try {
                    adContent = makeContent(placementId);
                } catch (JSONException e) {
                    listener.onAdLoadFailed(InMobiNative.this, new InMobiAdRequestStatus(e.toString()));
                    return;
                }
                listener.onAdLoadSucceeded(InMobiNative.this);
            }
        });
    }

    private static String makeContent(long id) throws JSONException {
        JSONObject icon = new JSONObject();
        icon.put("url", StandIn.url("/img/inmobi_icon_" + id + ".png"));
        JSONObject screenshots = new JSONObject();
        screenshots.put("url", StandIn.url("/img/inmobi_screenshot_" + id + ".png"));
        JSONObject node = new JSONObject();
        node.put("title", "Title " + id);
        node.put("description", "Body " + id);
        node.put("cta", "Install " + id);
        node.put("icon", icon);
        node.put("screenshots", screenshots);
        node.put("landingURL", StandIn.url("/landing/inmobi_" + id));
        return node.toString();
    }

    /** The JSON string of a loaded ad, or null before a load succeeded. */
    public Object getAdContent() {
        return adContent;
    }

    public void reportAdClick(Map<String, String> params) {
        clickCount++;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public static void bind(View view, InMobiNative ad) {
        boundViews.put(view, ad);
    }

    public static void unbind(View view) {
        boundViews.remove(view);
    }
}
