/*
 * Keeps a small stock of parsed InMobi native ads as CanvasItem objects, loading them one at a
 * time. Each load's success or failure arrives through this class's listener methods, which clear
 * the loading flag and call refill to request the next ad. refill keeps requesting while fewer
 * than 2 items are queued and at most 2 loads have failed in a row. takeItem hands out the newest
 * item and triggers a refill.
 */
package ads.mediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.obvadex.commons.ads.canvas.CanvasItem;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NativeItemLoader implements InMobiNative.NativeAdListener {

    private Activity activity = null;

    private List<CanvasItem> itemQueue = null;
    private boolean loading = false;
    /**
     * Counts consecutive failures. Only a success resets it, so after a third failure in a row
     * this class makes no further request.
     */
    private int failCount = 0;

    private Long placementId = 0l;

    public NativeItemLoader(final Activity ac) {
        InMobiInit.initInMobi(ac);

        activity = ac;
        itemQueue = new ArrayList<>();
        try {
            placementId = Long.parseLong(AppConfig.inmobiIds[3]);
        } catch (Exception e) {
            DebugLog.logDebug("IMData:ID is not Long type", "NativeAD");
            // With an unreadable id the constructor stops before refill. Since takeItem refills
            // only after removing an item, no load is ever requested.
            return;
        }

        refill();
    }

    private void refill() {
        // Example: an empty queue requests; the first success makes 1 item and requests again; the
        // second makes 2 and stops. Taking one drops the queue to 1 and requests once more.
        if (itemQueue.size() < 2 && failCount <= 2)
            requestAd();
    }

    private void addParsedAd(final InMobiNative ad) {
        try {
            final JSONObject node = new JSONObject((String) ad.getAdContent());
            final CanvasItem item = new CanvasItem();
            item.adPlatform = "IM";
            // Every field is optional, and an absent key leaves the item's default. An icon or
            // screenshots object without a url throws, and the catch drops the whole ad.
            if (node.has("title"))
                item.title = node.getString("title");
            if (node.has("description"))
                item.describe = node.getString("description");
            if (node.has("cta"))
                item.callToAction = node.getString("cta");
            if (node.has("icon"))
                item.iconUrl = node.getJSONObject("icon").getString("url");
            if (node.has("screenshots"))
                item.coverUrl = node.getJSONObject("screenshots").getString("url");
            if (node.has("landingURL"))
                item.clickAction = node.getString("landingURL");

            item.downloadImage(activity, new AdCallback() {
                @Override
                public void onViewAttached(View v) {
                    DebugLog.logDebug("IMData: Bind View", "NativeAD");
                    // On a press when there is a landing URL, the click is reported to the SDK,
                    // counted and the URL opened, and the event is consumed. Any other touch
                    // returns false so normal handling continues.
                    v.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (!TextUtils.isEmpty(item.clickAction) && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                DebugLog.logDebug("IMData: Click Native!!", "NativeAD");
                                ad.reportAdClick(null);
                                AdManager.onAdClick();
                                AppUtils.openUrl(activity, item.clickAction);
                                return true;
                            }
                            return false;
                        }
                    });
                    // The view is registered with this ad once it is attached, and onViewClicked
                    // undoes that with unbind.
                    InMobiNative.bind(v, ad);
                }

                @Override
                public void onViewClicked(View v) {
                    InMobiNative.unbind(v);
                }
            });
            itemQueue.add(item);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestAd() {
        if (loading) return;
        DebugLog.logDebug("IMData: Load Native=" + placementId, "NativeAD");

        loading = true;
        // A new InMobiNative is made for each request with this object as listener, so each queued
        // item keeps its own ad instance for click reporting and binding.
        new InMobiNative(placementId, this).load();
    }

    public boolean hasItems() {
        return itemQueue.size() > 0;
    }

    public CanvasItem takeItem() {
        // Items are taken from the end, so the most recently loaded ad goes out first. An empty
        // queue returns null and skips refill.
        final int last = itemQueue.size() - 1;
        CanvasItem item = null;
        if (last >= 0) {
            item = itemQueue.get(last);
            itemQueue.remove(last);
            refill();
        }
        return item;
    }

    @Override
    public void onAdLoadFailed(InMobiNative inMobiNative,
                               InMobiAdRequestStatus inMobiAdRequestStatus) {
        DebugLog.logDebug("IMData: Load Failed!Msg=" + inMobiAdRequestStatus.getMessage(),
                "NativeAD");
        // A failure retries at once through refill until failCount passes 2.
        failCount++;
        loading = false;
        refill();
    }

    @Override
    public void onAdLoadSucceeded(InMobiNative inMobiNative) {
        failCount = 0;
        loading = false;

        addParsedAd(inMobiNative);

        DebugLog.logDebug("IMData: Load Success,current size=" + itemQueue.size(), "NativeAD");
        refill();
    }

    @Override
    public void onAdDisplayed(InMobiNative inMobiNative) {
    }

    @Override
    public void onAdDismissed(InMobiNative inMobiNative) {
    }

    @Override
    public void onUserLeftApplication(InMobiNative inMobiNative) {
        DebugLog.logDebug("IMData: Click Native!!", "NativeAD");
        AdManager.onAdClick();
    }


}
