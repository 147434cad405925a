/*
 * Keeps a small stock of AppLovin native ads, converted to CanvasItem objects, and requests one ad
 * at a time. This object is its own load listener: each load callback and each takeItem that
 * removes an item runs refill, so requests chain until two or more items are held. Failures count
 * up, and once there are more than two in a row, refill stops requesting. Click handling and the
 * impression postback for an item are set up when its view is attached.
 */
package ads.mediation;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.applovin.sdk.AppLovinSdk;
import com.obvadex.commons.ads.canvas.CanvasItem;

import java.util.ArrayList;
import java.util.List;

public class AppLovinNativeItemLoader implements AppLovinNativeAdLoadListener {
    private Activity activity = null;
    private List<CanvasItem> items = null;
    private boolean loading = false;
    /**
     * Consecutive load failures; a successful load resets it to 0.
     */
    private int failureCount = 0;

    public AppLovinNativeItemLoader(Activity act){
        this.activity = act;
        this.items = new ArrayList<>();
        this.refill();
    }

    private void refill(){
        // E.g. starting empty, each success adds one item and calls refill, so a second request
        // follows and the stock stops at 2. A third failure in a row makes failureCount 3, and
        // refill then returns without requesting.
        if(items.size() >= 2 || failureCount > 2){
            return;
        }
        requestAds();
    }

    private void addItems(final List<AppLovinNativeAd> nativeAds){
        for(final AppLovinNativeAd nativeAd : nativeAds){
            final CanvasItem item = new CanvasItem();
            item.adPlatform = "AL";
            item.title = nativeAd.getTitle();
            item.describe = nativeAd.getDescriptionText();
            item.callToAction = nativeAd.getCtaText();
            item.iconUrl = nativeAd.getIconUrl();
            item.coverUrl = nativeAd.getImageUrl();
            if(item.iconUrl.startsWith("file://")) {
                item.iconUrl = item.iconUrl.substring("file://".length());
            }
            if(item.coverUrl.startsWith("file://")) {
                item.coverUrl = item.coverUrl.substring("file://".length());
            }
            item.downloadImage(activity, new AdCallback() {
                @Override
                public void onViewAttached(final View v) {
                    DebugLog.logDebug("ALData: Bind View" , "NativeAD");
                    // Only ACTION_DOWN counts as a click and consumes the event; every other
                    // action returns false.
                    v.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            boolean result = false;
                            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                DebugLog.logDebug("ALData: Click Native!!" , "NativeAD");
                                AdManager.onAdClick();
                                nativeAd.launchClickTarget(v.getContext());
                                result = true;
                            }
                            return result;
                        }
                    });
                    AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
                    String impressionUrl = nativeAd.getImpressionTrackingUrl();
                    // The impression postback is sent each time onViewAttached fires for this
                    // item; both outcomes are ignored.
                    sdk.getPostbackService().dispatchPostbackAsync(impressionUrl, new AppLovinPostbackListener() {
                        @Override
                        public void onPostbackSuccess(String url) {

                        }

                        @Override
                        public void onPostbackFailure(String url, int errorCode) {

                        }
                    });
                }
            });
            items.add(item);
        }
    }

    private void requestAds(){
        if(!loading) {
            DebugLog.logDebug("ALData: Load Native", "NativeAD");
            loading = true;
            // This object is the listener, so the result comes back to onNativeAdsFailedToLoad or
            // onNativeAdsLoaded below.
            AppLovinSdk.getInstance(activity).getNativeAdService().loadNativeAds(1, this);
        }
    }

    public CanvasItem takeItem(){
        CanvasItem item = null;
        // Takes the newest item first, and refills only when an item was taken.
        int lastIndex = items.size() - 1;
        if(lastIndex >= 0){
            item = items.get(lastIndex);
            items.remove(lastIndex);
            refill();
        }
        return item;
    }

    public boolean hasItems(){
        return items.size() > 0;
    }

    @Override
    public void onNativeAdsFailedToLoad(int errorCode) {
        DebugLog.logDebug("ALData: Load Failed!Code=" + errorCode , "NativeAD");
        failureCount++;
        loading = false;
        // Retries at once, until failureCount passes 2.
        refill();
    }

    @Override
    public void onNativeAdsLoaded(List list) {
        failureCount = 0;
        loading = false;
        // A null list clears loading but does not refill; only a later takeItem that removes an
        // item requests again.
        if(null != list){
            addItems(list);
            DebugLog.logDebug("ALData: Load Success,current size=" + items.size() , "NativeAD");
            refill();
        }
    }
}
