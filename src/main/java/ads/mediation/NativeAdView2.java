/*
 * Shows one InMobi native ad as a fixed-size card and places it on screen by scaling and
 * translating it, and for rotated types by turning it 90 degrees. The constructor picks a 320x217
 * or 320x100 base size from AppConfig.nativeAd, inflates the matching layout, sizes its children
 * and starts the first load. When the SDK reports success, the JSON content is bound into the
 * icon, media, title and call-to-action views. The flags tie the calls together: requestAd runs
 * one load at a time, isAdLoaded starts a load when none has succeeded, and reloadIfPending
 * reloads only after fitToScreen has been called.
 */
package ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.commons.ads.AdNativeType;
import com.obvadex.commons.ads.AdSize;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdView2 extends RelativeLayout {

    private Activity activity = null;

    /**
     * adContainer is a theme-colored layer that attachTo adds to the caller's parent; adView is
     * the inflated ad layout held inside this view.
     */
    private RelativeLayout adContainer = null;
    private RelativeLayout adView = null;

    /**
     * Base size of the card in pixels. fitToScreen keeps the layout at this size and changes only
     * scale and translation.
     */
    private int adWidth = 0, adHeight = 0;

    /**
     * loading blocks a second load while one is in flight; pendingLoad is set by fitToScreen and
     * consumed by reloadIfPending.
     */
    private boolean adLoaded = false;
    private boolean loading = false;
    private boolean pendingLoad = false;

    private InMobiNative nativeAd = null;

    public NativeAdView2(final Activity ac) {
        super(ac);
        InMobiInit.initInMobi(ac);

        activity = ac;
        adContainer = new RelativeLayout(activity);
        adContainer.setBackgroundColor(AppConfig.themeColor);

        // Both square types share the 320x217 card; every other type gets the 320x100 long card.
        if (AppConfig.nativeAd == AdNativeType.SQUARE || AppConfig.nativeAd == AdNativeType.SQUARE_ROTATION) {
            adWidth = 320;
            adHeight = 217;
        }
        else {
            adWidth = 320;
            adHeight = 100;
        }
        // The layout is looked up by name at runtime, so both layout names must exist among the
        // app's resources.
        adView = (RelativeLayout) ((LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                ResourceLookup.getLayoutId(activity,
                        AppConfig.nativeAd == AdNativeType.SQUARE || AppConfig.nativeAd == AdNativeType.SQUARE_ROTATION
                                ? "easygame_native_unit" : "easygame_native_unit_long"), null);
        LayoutParams params = new LayoutParams(adWidth, adHeight);
        params.addRule(CENTER_IN_PARENT, TRUE);
        addView(adView, params);


        // customize
        if (AppConfig.nativeAd == AdNativeType.SQUARE || AppConfig.nativeAd == AdNativeType.SQUARE_ROTATION) {
            ImageView nativeAdIcon = (ImageView) adView.findViewById(ResourceLookup.getId(activity, "nativeAdIcon"));
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) nativeAdIcon.getLayoutParams();
            // On the square card, the icon side and the text row height are both adHeight/5 =
            // 217/5 = 43 px, and the text column is 3*320/5 = 192 px wide.
            params2.width = adHeight/5;
            params2.height = adHeight/5;
            nativeAdIcon.setLayoutParams(params2);

            LinearLayout nativeLyTx = (LinearLayout) adView.findViewById(ResourceLookup.getId(activity, "nativeLyTx"));
            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) nativeLyTx.getLayoutParams();
            params3.height = adHeight/5;
            nativeLyTx.setLayoutParams(params3);


            LinearLayout lyTx = (LinearLayout) adView.findViewById(ResourceLookup.getId(activity, "lyTx"));
            LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) lyTx.getLayoutParams();
            params4.width = 3*adWidth/5;
            lyTx.setLayoutParams(params4);
        }
        else {
            ImageView nativeAdIcon = (ImageView) adView.findViewById(ResourceLookup.getId(activity, "nativeAdIcon"));
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) nativeAdIcon.getLayoutParams();
            // On the long card, 165*0.467 truncates to 77, which makes the icon 77x77, the media
            // image 148x77 (317*0.467 = 148.04) and the button 83x77, all in pixels.
            params2.width = (int) (165*0.467);
            params2.height = (int)(165*0.467);
            nativeAdIcon.setLayoutParams(params2);

            ImageView nativeAdMedia = (ImageView) adView.findViewById(ResourceLookup.getId(activity, "nativeAdMedia"));
            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) nativeAdMedia.getLayoutParams();
            params3.width = (int) (317*0.467);
            params3.height = (int) (165*0.467);
            nativeAdMedia.setLayoutParams(params3);

            Button nativeAdCallToAction = (Button) adView.findViewById(ResourceLookup.getId(activity, "nativeAdCallToAction"));
            LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) nativeAdCallToAction.getLayoutParams();
            params4.width = 83;
            params4.height = (int) (165*0.467);
            nativeAdCallToAction.setLayoutParams(params4);
        }

        // If the id at index 3 is not a number, id stays 0 and the ad is still created and loaded
        // with it.
        Long id = 0l;
        try {
            id = Long.parseLong(AppConfig.inmobiIds[3]);
        } catch (Exception e) {
            DebugLog.logDebug("IM:ID is not Long type", "NativeAD");
        }
        nativeAd = new InMobiNative(id, new InMobiNative.NativeAdListener() {
            @Override
            public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus status) {
                DebugLog.logDebug("IM: Load Failed:" + status.getMessage(), "NativeAD");
                // Only loading is cleared, so adLoaded stays false and the next isAdLoaded call
                // requests again.
                loading = false;
            }

            @Override
            public void onAdLoadSucceeded(InMobiNative inMobiNative) {
                DebugLog.logDebug("IM: Load Success", "NativeAD");
                adLoaded = true;
                loading = false;
                // If the content cannot be bound, for example because a JSON key is missing, the
                // ad counts as not loaded, so isAdLoaded will request a new one.
                try {
                    bindAdViews();
                } catch (Exception e) {
                    adLoaded = false;
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdDisplayed(InMobiNative inMobiNative) {
            }

            @Override
            public void onAdDismissed(InMobiNative inMobiNative) {
            }

            @Override
            public void onUserLeftApplication(InMobiNative inMobiNative) {
                AdManager.onAdClick();
            }
        });

        // The first load starts at once, before the view is attached or positioned.
        requestAd();
    }

    private void requestAd() {
        if (!loading) {
            DebugLog.logDebug("IM: Load Ad:" + AppConfig.inmobiIds[3], "NativeAD");
            // adLoaded is cleared first, so a card still showing an old ad reports not loaded
            // until the new one binds.
            adLoaded = false;
            loading = true;
            nativeAd.load();
        }
    }

    private void bindAdViews() throws JSONException {

        // getAdContent is cast to String and parsed. The keys icon, screenshots, landingURL, title
        // and cta are required, because getJSONObject and getString throw JSONException when a key
        // is absent.
        final JSONObject node = new JSONObject((String) nativeAd.getAdContent());

        JSONObject imgIcon = node.getJSONObject("icon");
        JSONObject imgScreen = node.getJSONObject("screenshots");

        final String landingUrl = node.getString("landingURL");

        final String title = node.getString("title");
        final String cta = node.getString("cta");

        ImageView icon = (ImageView) adView.findViewById(ResourceLookup.getId(activity, "nativeAdIcon"));
        ImageView media = (ImageView) adView.findViewById(ResourceLookup.getId(activity, "nativeAdMedia"));
        TextView adTitle = (TextView) adView.findViewById(ResourceLookup.getId(activity, "nativeAdTitle"));
        Button adCallToAction = (Button) adView.findViewById(ResourceLookup.getId(activity, "nativeAdCallToAction"));

        // Both images go through the file cache, so a repeated URL is read from disk instead of
        // being downloaded again.
        AdImageLoader.loadBackgroundImage(activity, icon, imgIcon.getString("url"));
        AdImageLoader.loadBackgroundImage(activity, media, imgScreen.getString("url"));
        adTitle.setText(title);
        adCallToAction.setText(cta);

        // The whole card and the button each report the click to the SDK, open landingURL in a new
        // task and count the click with AdManager.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeAd.reportAdClick(null);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);

                AdManager.onAdClick();
            }
        });
        adCallToAction.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                nativeAd.reportAdClick(null);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);

                AdManager.onAdClick();
            }
        });

        // Registers this view with the loaded ad in the SDK once all content has been set.
        InMobiNative.bind(this, nativeAd);
    }

    /**
     * Will reload the Ad again if it was previously pending
     */

    public void reloadIfPending() {
        // Each fitToScreen call allows one reload. pendingLoad is cleared even when requestAd
        // skips because a load is already running.
        if (pendingLoad)
            requestAd();
        pendingLoad = false;
    }

    /**
     * Fit the Native-Ad into the canvas
     *
     * @param requestedWidth  Desired width for the Ad unit
     * @param requestedHeight Desired height for the Ad unit
     * @param locationX       Desired location X in pixels
     * @param locationY       Desired location Y in pixels
     */

    public void fitToScreen(int requestedWidth, int requestedHeight, int locationX, int locationY) {
        // Mark the Ad Load as pending so reloadIfPending() requests it
        pendingLoad = true;

        // A value of -1 means default: the full screen size for W and H, and a centered position
        // for X and Y. For types other than SQUARE and LONG the card is turned 90 degrees, so
        // screen height and width swap roles.
        int W, H;
        int X, Y;
        if (AppConfig.nativeAd == AdNativeType.SQUARE || AppConfig.nativeAd == AdNativeType.LONG) {
            W = requestedWidth == -1 ? AdSize.getWidthPixels() : requestedWidth;
            H = requestedHeight == -1 ? AdSize.getHeightPixels() : requestedHeight;

            X = locationX == -1 ? (AdSize.getWidthPixels() - W) / 2 : locationX;
            Y = locationY == -1 ? (AdSize.getHeightPixels() - H) / 2 : locationY;
        } else {
            W = requestedWidth == -1 ? AdSize.getHeightPixels() : requestedWidth;
            H = requestedHeight == -1 ? AdSize.getWidthPixels() : requestedHeight;

            X = locationX == -1 ? (AdSize.getHeightPixels() - W) / 2 : locationX;
            Y = locationY == -1 ? (AdSize.getWidthPixels() - H) / 2 : locationY;
        }

        // Requires this view to already hold RelativeLayout.LayoutParams from a parent. The layout
        // keeps the base size, and only scaling changes the drawn size.
        LayoutParams params = (LayoutParams) getLayoutParams();
        params.width = adWidth;
        params.height = adHeight;
        setLayoutParams(params);

        // Both branches give the same scale on X and Y, fitting the card inside W by H. Placing
        // 320x217 in 1280x720: sizeRatio 1.47 is below 1.78, so the height fits at 720/217 = 3.32.
        // For 320x100, 3.2 is above 1.78, so the width fits at 1280/320 = 4.
        float sizeRatio = adWidth * 1.0f / (adHeight * 1.0f);
        float requestRatio = W * 1.0f / (H * 1.0f);
        float ratioX, ratioY;
        if (sizeRatio < requestRatio) {
            ratioX = (sizeRatio * H) / adWidth;
            ratioY = H * 1.0f / adHeight;
        } else {
            ratioX = W / (float) adWidth;
            ratioY = W / sizeRatio / adHeight;
        }
        setScaleX(ratioX);
        setScaleY(ratioY);

        // Scaling pivots on the view's center. Translating by X - ofsX moves that center to X +
        // W/2 from the layout position, which is the center of the requested box, and Y works the
        // same way.
        float ofsX = (adWidth - W) / 2.0f;
        float ofsY = (adHeight - H) / 2.0f;
        if (AppConfig.nativeAd == AdNativeType.SQUARE || AppConfig.nativeAd == AdNativeType.LONG) {
            setTranslationX(X - ofsX);
            // Y is negated so that a larger Y moves the card up, matching attachTo, where Y is a
            // bottom margin.
            setTranslationY(-(Y - ofsY));
        } else {
            // Rotated types swap the axes and shift by (W - H) / 2 (integer division), because
            // turning 90 degrees about the center exchanges the card's horizontal and vertical
            // extents.
            setTranslationX(Y - ofsX - (W - H) / 2);
            setTranslationY(X - ofsY + (W - H) / 2);
            setRotation(90);
        }
    }

    /**
     * Instantiate the layout and attach it to its parent view
     *
     * @param requestedWidth  Desired width for the Ad unit
     * @param requestedHeight Desired height for the Ad unit
     * @param locationX       Desired location X in pixels
     * @param locationY       Desired location Y in pixels
     * @param parentView      The parent view the Ad will be attached to
     */

    public void attachTo(int requestedWidth, int requestedHeight, int locationX, int locationY, RelativeLayout parentView) {
        int W, H, X, Y;
        LayoutParams params;
        // Non-rotated: the container is W by H, pinned to the parent's bottom-left corner, X
        // pixels from the left and Y pixels from the bottom.
        if (AppConfig.nativeAd == AdNativeType.SQUARE || AppConfig.nativeAd == AdNativeType.LONG) {
            W = requestedWidth == -1 ? AdSize.getWidthPixels() : requestedWidth;
            H = requestedHeight == -1 ? AdSize.getHeightPixels() : requestedHeight;
            X = locationX == -1 ? (AdSize.getWidthPixels() - W) / 2 : locationX;
            Y = locationY == -1 ? (AdSize.getHeightPixels() - H) / 2 : locationY;

            params = new LayoutParams(W, H);
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.addRule(ALIGN_PARENT_LEFT);
            params.leftMargin = X;
            params.bottomMargin = Y;
            parentView.addView(adContainer, params);
        } else {
            W = requestedWidth == -1 ? AdSize.getHeightPixels() : requestedWidth;
            H = requestedHeight == -1 ? AdSize.getWidthPixels() : requestedHeight;
            X = locationX == -1 ? (AdSize.getHeightPixels() - W) / 2 : locationX;
            Y = locationY == -1 ? (AdSize.getWidthPixels() - H) / 2 : locationY;

            // Rotated: the container is H wide by W tall, and Y and X become its translation
            // instead of margins. addView throws IllegalStateException if adContainer already has
            // a parent, so a second call needs it removed first.
            params = new LayoutParams(H, W);
            parentView.addView(adContainer, params);
            adContainer.setTranslationX(Y);
            adContainer.setTranslationY(X);
        }
    }


    /**
     * Is the Ad-View loaded and ready to display
     *
     * @return A Boolean representing the current AdLoaded status
     */

    public boolean isAdLoaded() {
        // Asking also starts a load when none has succeeded; the return value reflects only loads
        // that finished before this call.
        if (!adLoaded)
            requestAd();
        return adLoaded;
    }

    /**
     * Pause the native Ad
     */

    public void pauseAd() {
        // Passes the host's pause and resume through to the SDK ad object.
        if (nativeAd != null) {
            nativeAd.pause();
        }
    }

    /**
     * Resume the native Ad
     */

    public void resumeAd() {
        if (nativeAd != null) {
            nativeAd.resume();
        }
    }

}
