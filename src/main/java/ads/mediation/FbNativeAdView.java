/*
 * Shows a Facebook NativeAd in an inflated layout of fixed design size and places it on a caller's
 * pane. The constructor picks the square or long layout from AppConfig.nativeAd, resizes its
 * children and starts the first request; the listener fills the views when the ad arrives.
 * showAt() scales the view from its design size to fit the requested area and positions it,
 * turning it 90 degrees for rotated types. The loading flag blocks a second request while one is
 * pending. isLoaded() and refreshAd() start new requests, refreshAd() only after showAt() has
 * marked the ad as shown.
 */
package ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.commons.ads.AdNativeType;
import com.obvadex.commons.ads.AdSize;
import com.obvadex.commons.ads.mediation.facebook.FBListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;

public class FbNativeAdView extends RelativeLayout {
	
	private NativeAd nativeAd = null;
	private Activity activity = null;
	private RelativeLayout container = null;
	private RelativeLayout adView = null;
	/**
	 * Design size in pixels: 320x217 for the square types and 320x100 otherwise. showAt() scales
	 * from this size to the target area.
	 */
	private int adWidth = 0;
	private int adHeight = 0;
	private boolean adLoaded = false;
	/**
	 * Set by showAt() and consumed by refreshAd(), which only reloads an ad that has been shown.
	 */
	private boolean registered = false;
	private boolean loading = false;
	
	/**
	 * Created once the ad loads; showAt() overlays it on the pane when present.
	 */
	AdChoicesView adChoices = null;
	
	public FbNativeAdView(Activity activity) {
		super(activity);	
		
		this.activity = activity;
		this.container = new RelativeLayout(this.activity);
		this.container.setBackgroundColor(AppConfig.themeColor);
		
    	// SQUARE_ROTATION shares the square design size and layout; only placement differs.
    	if (AppConfig.nativeAd == AdNativeType.SQUARE || AppConfig.nativeAd == AdNativeType.SQUARE_ROTATION) {
            adWidth = 320;
            adHeight = 217;
    	}
    	else {
            adWidth = 320;
            adHeight = 100;    		
    	}
    	
    	LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int	layoutId = ResourceLookup.getLayoutId(this.activity, (AppConfig.nativeAd == AdNativeType.SQUARE 
        		|| AppConfig.nativeAd == AdNativeType.SQUARE_ROTATION) ? "easygame_native_unit" : "easygame_native_unit_long");    
        this.adView = (RelativeLayout)inflater.inflate(layoutId, null);
        LayoutParams adLayout = new RelativeLayout.LayoutParams(adWidth, adHeight);
		adLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.addView(this.adView, adLayout);        
		if (AppConfig.nativeAd == AdNativeType.SQUARE || AppConfig.nativeAd == AdNativeType.SQUARE_ROTATION) {
			// The text row and the icon take a fifth of the height: 217 / 5 = 43 px. The inner
			// text block takes 320 * 3 / 5 = 192 px of the width.
			LinearLayout lyTx = (LinearLayout)this.adView.findViewById(ResourceLookup.getId(this.activity, "nativeLyTx"));
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)lyTx.getLayoutParams();
			params.height = this.adHeight / 5;
			lyTx.setLayoutParams(params);
			
			ImageView iconView = (ImageView)this.adView.findViewById(ResourceLookup.getId(this.activity, "nativeAdIcon"));
			params = (LinearLayout.LayoutParams)iconView.getLayoutParams();
			params.width = this.adHeight / 5;
			params.height = this.adHeight / 5;
			iconView.setLayoutParams(params);
			
			lyTx = (LinearLayout)this.adView.findViewById(ResourceLookup.getId(this.activity, "lyTx"));
			params = (LinearLayout.LayoutParams)lyTx.getLayoutParams();
			params.width = this.adWidth * 3 / 5;
			lyTx.setLayoutParams(params);
		}
		else {			
			// Fixed pixel sizes for the long layout: 77 + 148 + 83 = 308 px of widths fit within
			// the 320 px design width.
			ImageView iconView = (ImageView)this.adView.findViewById(ResourceLookup.getId(this.activity, "nativeAdIcon"));
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)iconView.getLayoutParams();
			params.width = 77;
			params.height = 77;
			iconView.setLayoutParams(params);
			
			ImageView image = (ImageView)this.adView.findViewById(ResourceLookup.getId(this.activity, "nativeAdMedia"));
			params = (LinearLayout.LayoutParams)image.getLayoutParams();
			params.width = 148;
			params.height = 77;
			image.setLayoutParams(params);
			
			Button button = (Button)this.adView.findViewById(ResourceLookup.getId(this.activity, "nativeAdCallToAction"));
			params = (LinearLayout.LayoutParams)button.getLayoutParams();
			params.width = 83;
			params.height = 77;
			button.setLayoutParams(params);
		}
        
		// The request starts at construction, so an ad may already be bound by the time showAt()
		// runs.
		this.loadAd();
	}
	
	private void loadAd() {
		if (!this.loading) {
			DebugLog.logDebug("FB: Load Ad:" + AppConfig.facebookNativeId, "NativeAD");
			
			this.adLoaded = false;
			this.loading = true;		
			// A new NativeAd replaces the previous one on every request.
			this.nativeAd = new NativeAd(this.activity, AppConfig.facebookNativeId);
        	this.nativeAd.setAdListener(new FBListener() {
				
				@Override
				public void onAdLoaded(Ad ad) {
					// Callbacks for an ad that has since been replaced are ignored.
					if (ad == nativeAd) {
						DebugLog.logDebug("FB: Load Success", "NativeAD");
						adLoaded = true;
						loading = false;				 
						
						bindAdViews();
					}
				}
				
				@Override
				public void onError(Ad ad, AdError ae) {
					DebugLog.logDebug("FB: Load Failed!Code=" + ae.getErrorCode() + " Mes=" + ae.getErrorMessage(), "NativeAD:");
					adLoaded = false;
					loading = false;
				}
				
				@Override
				public void onAdClicked(Ad ad) {
					AdManager.onAdClick();
				}
			});
            this.nativeAd.loadAd();
		}
	}
	
	/**
	 * Fills the title, button text, icon and cover image from the loaded ad. It then registers
	 * this whole view, so taps anywhere on it go to the ad.
	 */
	private void bindAdViews() {
		if (this.nativeAd != null) {
			adChoices = new AdChoicesView(this.activity, nativeAd);
			ImageView iconView = (ImageView)adView.findViewById(ResourceLookup.getId(activity, "nativeAdIcon"));
			TextView titleView = (TextView)adView.findViewById(ResourceLookup.getId(activity, "nativeAdTitle"));
			ImageView image = (ImageView)adView.findViewById(ResourceLookup.getId(activity, "nativeAdMedia"));
			Button button = (Button)adView.findViewById(ResourceLookup.getId(activity, "nativeAdCallToAction"));
			
			button.setText(nativeAd.getAdCallToAction());			
			titleView.setText(nativeAd.getAdTitle());
			NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconView);
			NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), image);
			
			nativeAd.registerViewForInteraction(this);
		}
	}
	
	/**
	 * Unregisters the shown ad and requests a new one. If a request is already pending, loadAd()
	 * does nothing and no new one starts.
	 */
	public void refreshAd() {
		if (this.registered) {
			this.nativeAd.unregisterView();
			this.loadAd();
		}
		this.registered = false;
	}	
	
	/**
	 * Adds the themed container to the pane; a -1 argument means the full screen dimension or a
	 * centred offset. For square and long types it is aligned bottom-left, so y counts up from the
	 * bottom. For rotated types the screen dimensions are swapped, the size is passed as (height,
	 * width) and x and y swap roles as translations.
	 */
	public void attachTo(int width, int height, int x, int y, RelativeLayout pane) {		
		if (AppConfig.nativeAd == AdNativeType.SQUARE || AppConfig.nativeAd == AdNativeType.LONG) {
            if (width == -1)
        		width = AdSize.getWidthPixels();
        	if (height == -1)
        		height = AdSize.getHeightPixels();
    		if (x == -1)
    			x = (AdSize.getWidthPixels()-width)/2;
    		if (y == -1)
    			y = (AdSize.getHeightPixels()-height)/2;
    		
            LayoutParams layout = new LayoutParams(width, height);
    		layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    		layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);    		
    		layout.leftMargin = x;
    		layout.bottomMargin = y;
    		
            pane.addView(this.container, layout);
		}
		else {
			// rotated types: width and height are swapped
			if (width == -1)
        		width =  AdSize.getHeightPixels();
        	if (height == -1)
        		height = AdSize.getWidthPixels();
    		if (x == -1)
    			x = (AdSize.getHeightPixels()-width)/2;
    		if (y == -1)
    			y = (AdSize.getWidthPixels()-height)/2;
    		
            LayoutParams layout = new LayoutParams(height, width);
            pane.addView(this.container, layout);
            this.container.setTranslationX(y);
            this.container.setTranslationY(x);
		}
	}

	/**
	 * Starts a new request whenever no ad has loaded, so polling this also drives retries.
	 */
	public boolean isLoaded() {
		if (!this.adLoaded)
			this.loadAd();
		return this.adLoaded;
	}
	
	/**
	 * This view must already be a child of a RelativeLayout, because its layout params are cast to
	 * that type below. It is laid out at its design size and then scaled uniformly to fit inside
	 * width x height. For example, the long 320x100 ad in a 640x480 area has a ratio of 3.2, wider
	 * than 1.33, so the else branch scales both axes by 2 and gives 640x200.
	 */
	public void showAt(int width, int height, int x, int y, RelativeLayout pane) {
		float scale = 0;
		float dx = 0;
		float dy = 0;
		
		this.registered = true;
		
		if (AppConfig.nativeAd == AdNativeType.SQUARE || AppConfig.nativeAd == AdNativeType.LONG) {
        	if (width == -1)
        		width = AdSize.getWidthPixels();
        	if (height == -1)
        		height = AdSize.getHeightPixels();
    		if (x == -1)
    			x = (AdSize.getWidthPixels()-width)/2;
    		if (y == -1)
    			y = (AdSize.getHeightPixels()-height)/2;
		}
		else {
    		if (width == -1)
        		width =  AdSize.getHeightPixels();
        	if (height == -1)
        		height = AdSize.getWidthPixels();
    		if (x == -1)
    			x = (AdSize.getHeightPixels()-width)/2;
    		if (y == -1)
    			y = (AdSize.getWidthPixels()-height)/2;
		}
		
		// 适应缩放区域尺寸
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)this.getLayoutParams();
		layout.width = this.adWidth;
		layout.height = this.adHeight;
		this.setLayoutParams(layout);
		
		if (((float)this.adWidth) / ((float)this.adHeight) < ((float)width) / ((float)height)) {
			scale = height;
			scale = (scale * ((float)this.adWidth)) / ((float)this.adHeight);
			this.setScaleX(scale / ((float)this.adWidth));
			this.setScaleY(((float)height) / ((float)this.adHeight));
		}
		else {
			scale = width;
			this.setScaleX(((float)width) / ((float)this.adWidth));
			this.setScaleY((scale / (((float)this.adWidth) / ((float)this.adHeight))) / ((float)this.adHeight));
		}		
		// Scaling happens about the view's centre, so these offsets move that centre onto the
		// centre of the target area. With a design width of 320 and a target width of 640, dx is
		// -160 and the view shifts 160 px right of x.
		dx = (this.adWidth-width)/2.0f;
		dy = (this.adHeight-height)/2.0f;
		
		// 缩放区域并居中移动
		if (AppConfig.nativeAd == AdNativeType.SQUARE || AppConfig.nativeAd == AdNativeType.LONG) {
			this.setTranslationX(x-dx);
			// The y offset is negated so a larger y moves the view up, matching the bottom-based y
			// in attachTo().
			this.setTranslationY(-(y-dy));
		}
		else {			
			// After a 90-degree turn about the centre, the width and height extents swap. Shifting
			// by half their difference compensates: a 480x320 area gives 80 px.
			scale = (width-height)/2;
			this.setTranslationX((float)y-dx-scale);
			this.setTranslationY((float)x-dy+scale);
			this.setRotation(90);
		}
		
		
		// The AdChoices icon goes in its own unscaled layer covering the target area and sits at
		// that layer's bottom-left corner.
		if (this.adChoices != null) {
			RelativeLayout rela = new RelativeLayout(this.activity);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			rela.addView(this.adChoices, lp);
			
			// 容器还原区域尺寸
			if (AppConfig.nativeAd == AdNativeType.SQUARE || AppConfig.nativeAd == AdNativeType.LONG) {
	            lp = new RelativeLayout.LayoutParams(width, height);
	    		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	    		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	    		lp.leftMargin = x;
	    		lp.bottomMargin = y;
	            pane.addView(rela, lp);
			}
			else {
				scale = (width-height)/2;
				pane.addView(rela, new RelativeLayout.LayoutParams(width, height));
				rela.setTranslationX((float)y-scale);
				rela.setTranslationY((float)x+scale);
				rela.setRotation(90);
			}
		}
	}
	
}
