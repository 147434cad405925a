/*
 * Builds a fixed-size native ad unit, loads one AppLovin native ad into it and places it on
 * screen. The constructor picks a 320x100 long layout or a 320x217 square layout from
 * AppConfig.nativeAd, sizes the child views and starts a load. The load callback marks the ad
 * ready, and bindNativeAd fills in the icon, image, title and call-to-action and sends an
 * impression. scaleToFit scales, moves and for some types rotates this view to fill a requested
 * area, and flags a reload that renderIfNeeded performs; attachTo adds the themed container to a
 * root layout.
 */
package ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.applovin.sdk.AppLovinSdk;
import com.obvadex.commons.ads.AdNativeType;
import com.obvadex.commons.ads.AdSize;

import java.io.File;
import java.util.List;

public class AppLovinNativeAdView extends RelativeLayout {
    private Activity activity = null;
    /**
     * Themed background layout that attachTo adds to the root layout; it is a separate view from
     * this one.
     */
    private RelativeLayout container = null;
    private RelativeLayout adView = null;
    /**
     * Base pixel size of the unit, fixed in the constructor; scaleToFit resets the layout params
     * to this size and scales from it.
     */
    private int width = 0;
    private int height = 0;
    private boolean adReady = false;
    private boolean loading = false;
    /**
     * Set by scaleToFit and consumed by renderIfNeeded, which reloads the ad after a new
     * placement.
     */
    private boolean needsLayout = false;
    /**
     * The bound ad; both click listeners read this field when clicked, so they follow whichever ad
     * was bound last.
     */
    private AppLovinNativeAd nativeAd;

    public AppLovinNativeAdView(Activity context) {
        super(context);
        this.activity = context;

        this.container = new RelativeLayout(this.activity);
        this.container.setBackgroundColor(AppConfig.themeColor);

        // Here SQUARE_ROTATION counts as square, while scaleToFit and attachTo test SQUARE and
        // LONG; any other type gets the long 320x100 unit.
        if (AppConfig.nativeAd != AdNativeType.SQUARE && AppConfig.nativeAd != AdNativeType.SQUARE_ROTATION) {
            width = 320;
            height = 100;
        } else {
            width = 320;
            height = 217;
        }
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, with the same square test choosing the layout name; the
        // layout's root must be a RelativeLayout or the cast throws ClassCastException.
        adView = (RelativeLayout) inflater.inflate(ResourceLookup.getLayout(activity, (AppConfig.nativeAd == AdNativeType.SQUARE || AppConfig.nativeAd == AdNativeType.SQUARE_ROTATION) ? "easygame_native_unit" : "easygame_native_unit_long"), null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(CENTER_IN_PARENT, TRUE);
        addView(adView, params);

        if (AppConfig.nativeAd != AdNativeType.SQUARE && AppConfig.nativeAd != AdNativeType.SQUARE_ROTATION) {
            // The child views must have LinearLayout params for these casts. The long unit uses
            // fixed pixel sizes: 77 + 148 + 83 = 308 of the 320-pixel width, all 77 high within
            // the 100-pixel height.
            ImageView nativeAdIcon = adView.findViewById(ResourceLookup.getId(activity, "nativeAdIcon"));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) nativeAdIcon.getLayoutParams();
            layoutParams.width = 77;
            layoutParams.height = 77;
            nativeAdIcon.setLayoutParams(layoutParams);

            ImageView nativeAdMedia = adView.findViewById(ResourceLookup.getId(activity, "nativeAdMedia"));
            layoutParams = (LinearLayout.LayoutParams) nativeAdMedia.getLayoutParams();
            layoutParams.width = 148;
            layoutParams.height = 77;
            nativeAdMedia.setLayoutParams(layoutParams);

            Button nativeAdCallToAction = adView.findViewById(ResourceLookup.getId(activity, "nativeAdCallToAction"));
            layoutParams = (LinearLayout.LayoutParams) nativeAdCallToAction.getLayoutParams();
            layoutParams.width = 83;
            layoutParams.height = 77;
            nativeAdCallToAction.setLayoutParams(layoutParams);
        } else {
            // Square sizes come from the 320x217 base with integer division: the text row and the
            // icon are 217 / 5 = 43 pixels, and the lyTx column is 320 * 3 / 5 = 192 pixels wide.
            LinearLayout lyTx = (LinearLayout) adView.findViewById(ResourceLookup.getId(activity, "nativeLyTx"));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lyTx.getLayoutParams();
            layoutParams.height = height / 5;
            lyTx.setLayoutParams(layoutParams);

            ImageView nativeAdIcon = adView.findViewById(ResourceLookup.getId(activity, "nativeAdIcon"));
            layoutParams = (LinearLayout.LayoutParams) nativeAdIcon.getLayoutParams();
            layoutParams.width = height / 5;
            layoutParams.height = height / 5;
            nativeAdIcon.setLayoutParams(layoutParams);

            LinearLayout lyTx1 = (LinearLayout) adView.findViewById(ResourceLookup.getId(activity, "lyTx"));
            layoutParams = (LinearLayout.LayoutParams) lyTx1.getLayoutParams();
            layoutParams.width = width * 3 / 5;
            lyTx1.setLayoutParams(layoutParams);
        }

        loadNativeAd();
    }

    private void trackImpression(AppLovinNativeAd ad) {
        // The impression URL is sent as an asynchronous postback and both outcomes are ignored;
        // bindNativeAd calls this once per bound ad.
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        String impressionUrl = ad.getImpressionTrackingUrl();
        sdk.getPostbackService().dispatchPostbackAsync(impressionUrl, new AppLovinPostbackListener() {
            @Override
            public void onPostbackSuccess(String url) {

            }

            @Override
            public void onPostbackFailure(String url, int errorCode) {

            }
        });
    }

    private void bindNativeAd(List<AppLovinNativeAd> nativeAds) {
        // Only the first ad of the list is used; a null or empty list leaves the views unchanged.
        if (nativeAds == null || nativeAds.size() == 0) {
            return;
        }
        nativeAd = nativeAds.get(0);
        ImageView nativeAdIcon = adView.findViewById(ResourceLookup.getId(activity, "nativeAdIcon"));
        ImageView nativeAdMedia = adView.findViewById(ResourceLookup.getId(activity, "nativeAdMedia"));
        TextView nativeAdTitle = adView.findViewById(ResourceLookup.getId(activity, "nativeAdTitle"));
        Button nativeAdCallToAction = adView.findViewById(ResourceLookup.getId(activity, "nativeAdCallToAction"));

        String iconUrl = nativeAd.getIconUrl();
        String mediaUrl = nativeAd.getImageUrl();
        if (iconUrl != null && iconUrl.startsWith("file://")) {
            iconUrl = iconUrl.substring("file://".length());
        }
        if (mediaUrl != null && mediaUrl.startsWith("file://")) {
            mediaUrl = mediaUrl.substring("file://".length());
        }
        // An image is set only when the path names an existing file; any other URL, such as an
        // http one, leaves that view's background unchanged.
        if (!TextUtils.isEmpty(iconUrl) && new File(iconUrl).exists()) {
            // setBackground exists from API 16 (JELLY_BEAN); older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                nativeAdIcon.setBackground(AppUtils.toDrawable(BitmapFactory.decodeFile(iconUrl)));
            } else {
                nativeAdIcon.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(iconUrl)));
            }
        }
        if (!TextUtils.isEmpty(mediaUrl) && new File(mediaUrl).exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                nativeAdMedia.setBackground(AppUtils.toDrawable(BitmapFactory.decodeFile(mediaUrl)));
            } else {
                nativeAdMedia.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(mediaUrl)));
            }
        }
        nativeAdTitle.setText(nativeAd.getTitle());
        nativeAdCallToAction.setText(nativeAd.getCtaText());

        // A click anywhere on this view opens the ad's target but does not call
        // AdManager.onAdClick; only the call-to-action button reports the click.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeAd.launchClickTarget(adView.getContext());
            }
        });

        nativeAdCallToAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeAd.launchClickTarget(adView.getContext());
                AdManager.onAdClick();
            }
        });
        this.trackImpression(nativeAd);
    }

    private void loadNativeAd() {
        if (!loading) {
            DebugLog.logDebug("AL: Load Ad", "NativeAD");
            adReady = false;
            loading = true;
            // Requests one ad; the result arrives later through the listener, so adReady is still
            // false when this method returns.
            AppLovinSdk.getInstance(activity).getNativeAdService().loadNativeAds(1, new AppLovinNativeAdLoadListener() {
                @Override
                public void onNativeAdsFailedToLoad(int errorCode) {
                    DebugLog.logDebug("AL: Load Failed:" + errorCode, "NativeAD:");
                    // Failure only clears loading; adReady stays false, so the next isAdReady call
                    // starts another request.
                    loading = false;
                }

                @Override
                public void onNativeAdsLoaded(List list) {
                    DebugLog.logDebug("AL: Load Success", "NativeAD");
                    // adReady is set before binding and cleared again if bindNativeAd throws, so a
                    // failed bind counts as no ad and the next isAdReady call reloads.
                    adReady = true;
                    loading = false;
                    try {
                        bindNativeAd(list);
                    } catch (Exception ex) {
                        adReady = false;
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    // Reloads the ad if a layout was applied since the last call
    public void renderIfNeeded() {
        if (needsLayout) {
            loadNativeAd();
        }
        // Cleared whether or not a load started, so each scaleToFit leads to at most one reload
        // here; if a load is already running, loadNativeAd does nothing.
        needsLayout = false;
    }

    // Scales and moves this view into the requested area; rotated by 90 degrees unless the type is SQUARE or LONG
    public void scaleToFit(int reqWidth, int reqHeight, int reqX, int reqY) {
        needsLayout = true;
        int finalY;
        int finalX;
        int finalW;
        int finalH;
        // A value of -1 means default: the size becomes the full AdSize extent and the position
        // centres the area. Rotated types swap the axes, taking width from
        // AdSize.getHeightPixels() and height from AdSize.getWidthPixels().
        if (AppConfig.nativeAd != AdNativeType.SQUARE && AppConfig.nativeAd != AdNativeType.LONG) {
            finalW = reqWidth == -1 ? AdSize.getHeightPixels() : reqWidth;
            finalH = reqHeight == -1 ? AdSize.getWidthPixels() : reqHeight;
            finalX = reqX == -1 ? (AdSize.getHeightPixels() - finalW) / 2 : reqX;
            finalY = reqY == -1 ? (AdSize.getWidthPixels() - finalH) / 2 : reqY;
        } else {
            finalW = reqWidth == -1 ? AdSize.getWidthPixels() : reqWidth;
            finalH = reqHeight == -1 ? AdSize.getHeightPixels() : reqHeight;
            finalX = reqX == -1 ? (AdSize.getWidthPixels() - finalW) / 2 : reqX;
            finalY = reqY == -1 ? (AdSize.getHeightPixels() - finalH) / 2 : reqY;
        }

        // This view must already have RelativeLayout params from its parent, since they are cast
        // and set back to the base size.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        this.setLayoutParams(layoutParams);
        // Aspect-fit scaling: the unit is scaled by the same factor on both axes so it fits inside
        // the area. E.g. 320x100 (ratio 3.2) into 1600x400 (ratio 4) takes the first branch:
        // scaleX = 400 * 3.2 / 320 = 4 and scaleY = 400 / 100 = 4.
        float viewRatio = 1.0f * width / (height * 1.0f);
        float reqRatio = 1.0f * finalW / (finalH * 1.0f);
        float realScaleX;
        float realScaleY;
        if (viewRatio < reqRatio) {
            realScaleX = (finalH * viewRatio) / width;
            realScaleY = finalH * 1.0f / height;
        } else {
            realScaleX = finalW * 1.0f / width;
            realScaleY = finalW / viewRatio * 1.0f / height;
        }
        this.setScaleX(realScaleX);
        this.setScaleY(realScaleY);
        // Scaling keeps the view's centre fixed, so for a view at its parent's top-left corner,
        // translating by finalX - shiftX puts its centre at the centre of the requested area.
        float shiftX = (width - finalW) / 2.0f;
        float shiftY = (height - finalH) / 2.0f;

        if (AppConfig.nativeAd == AdNativeType.SQUARE || AppConfig.nativeAd == AdNativeType.LONG) {
            this.setTranslationX(finalX - shiftX);
            // Y is negated, so a larger finalY moves the view up.
            this.setTranslationY(-(finalY - shiftY));
        } else {
            // Rotated types take horizontal translation from finalY and vertical translation from
            // finalX, each adjusted by fixedShift before the 90 degree rotation. (finalW - finalH)
            // / 2 is integer division, so an odd difference loses half a pixel.
            float fixedShift = (finalW - finalH) / 2;
            this.setTranslationX(finalY - shiftX - fixedShift);
            this.setTranslationY(finalX - shiftY + fixedShift);
            this.setRotation(90);
        }
    }

    /**
     * Adds the container, not this view, to rootLayout; a second call throws IllegalStateException
     * because the container already has a parent.
     */
    public void attachTo(int reqWidth, int reqHeight, int reqX, int reqY, RelativeLayout rootLayout) {
        if (AppConfig.nativeAd != AdNativeType.SQUARE && AppConfig.nativeAd != AdNativeType.LONG) {
            // Rotated types use reqWidth as height, reqHeight as width, reqX as y and reqY as x,
            // all applied as translation from the top-left corner.
            int finalH = reqWidth == -1 ? AdSize.getHeightPixels() : reqWidth;
            int finalW = reqHeight == -1 ? AdSize.getWidthPixels() : reqHeight;
            // For -1 the area is centred, e.g. an AdSize.getHeightPixels() of 1920 with finalH 400
            // gives finalY (1920 - 400) / 2 = 760.
            int finalY = reqX == -1 ? (AdSize.getHeightPixels() - finalH) / 2 : reqX;
            int finalX = reqY == -1 ? (AdSize.getWidthPixels() - finalW) / 2 : reqY;

            rootLayout.addView(this.container, new RelativeLayout.LayoutParams(finalW, finalH));
            this.container.setTranslationX(finalX);
            this.container.setTranslationY(finalY);
        } else {
            // SQUARE and LONG use reqWidth as width and reqHeight as height. reqX becomes the left
            // margin and reqY the bottom margin, measured from the parent's bottom-left corner.
            int finalW = reqWidth == -1 ? AdSize.getWidthPixels() : reqWidth;
            int finalH = reqHeight == -1 ? AdSize.getHeightPixels() : reqHeight;
            int finalX = reqX == -1 ? (AdSize.getWidthPixels() - finalW) / 2 : reqX;
            // For -1 the area is centred, e.g. an AdSize width of 1080 with finalW 320 gives a
            // left margin of 380; centring works the same way from the bottom.
            int finalY = reqY == -1 ? (AdSize.getHeightPixels() - finalH) / 2 : reqY;

            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(finalW, finalH);
            layoutParam.addRule(ALIGN_PARENT_BOTTOM);
            layoutParam.addRule(ALIGN_PARENT_LEFT);
            layoutParam.leftMargin = finalX;
            layoutParam.bottomMargin = finalY;

            rootLayout.addView(this.container, layoutParam);
        }
    }

    public boolean isAdReady() {
        // Has a side effect: when no ad is ready it starts a load, unless one is already running,
        // and still returns false, so callers poll this to drive retries.
        if (!this.adReady) {
            this.loadNativeAd();
        }
        return this.adReady;
    }
}
