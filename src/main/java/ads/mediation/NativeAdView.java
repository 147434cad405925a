/*
 * Builds a fixed-size native ad card from an inflated layout and fills it from the first model of
 * each load. The constructor picks the layout and pixel box from AppConfig.nativeAd (320x217 for
 * square types, 320x100 otherwise) and resizes parts of the layout. It then adds an AdChoices
 * view, creates one loader reused for every request and starts the first load. fitToScreen scales,
 * moves and, for non-upright types, rotates this view into a requested box and marks a show as
 * pending; showIfPending then reloads. isLoaded also starts a load when none has succeeded.
 */
package ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avocarrot.androidsdk.AdError;
import com.avocarrot.androidsdk.AvocarrotCustom;
import com.avocarrot.androidsdk.AvocarrotCustomListener;
import com.avocarrot.androidsdk.CustomModel;
import com.avocarrot.androidsdk.ui.AdChoicesView;
import com.obvadex.commons.ads.AdNativeType;
import com.obvadex.commons.ads.AdSize;

import java.util.List;

public class NativeAdView extends RelativeLayout{
	
	private Activity activity = null;
	/**
	 * Background container in AppConfig.themeColor; only addToLayout places it in a layout.
	 */
	private RelativeLayout adContainer = null;
	private RelativeLayout nativeView = null;
	private AdChoicesView adChoicesView = null;
	private String placementId = "";
	private int width = 0;
	private int height = 0;
	/**
	 * Set on load success; cleared at the start of each request or when binding throws.
	 */
	private boolean adLoaded = false;
	private boolean loading = false;
	private boolean pendingShow = false;
	private AvocarrotCustom avocarrotAd = null;
	
	public NativeAdView(Activity activity) {
		super(activity);
		this.activity = activity;
    	if(AppConfig.avocarrotIds.length>=4)
    		placementId = AppConfig.avocarrotIds[3];
    	else if(AppConfig.avocarrotIds.length>=2)
    		placementId = AppConfig.avocarrotIds[1];
		adContainer = new RelativeLayout(this.activity);
		adContainer.setBackgroundColor(AppConfig.themeColor);
		int res = 0;
		// Square and rotating-square types use the taller card; every other type uses the long
		// one.
		if(AppConfig.nativeAd==AdNativeType.SQUARE || AppConfig.nativeAd==AdNativeType.SQUARE_ROTATION){
			width = 320;
			height = 217;
			res = ResourceLookup.findLayout(this.activity, "easygame_native_unit");
		}else{
			width = 320;
			height = 100;
			res = ResourceLookup.findLayout(this.activity, "easygame_native_unit_long");
		}
		// Inflated without a parent, then added centred at the card's fixed pixel size.
		nativeView = (RelativeLayout)((LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(res, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		addView(nativeView, params);
		if(AppConfig.nativeAd==AdNativeType.SQUARE || AppConfig.nativeAd==AdNativeType.SQUARE_ROTATION){
			LinearLayout tx = (LinearLayout)nativeView.findViewById(ResourceLookup.findId(this.activity, "nativeLyTx"));
			LinearLayout.LayoutParams paramsTx = (LinearLayout.LayoutParams)tx.getLayoutParams();
			// With height 217, the text row and the icon get 217/5 = 43 pixels, and the text
			// column is 320*3/5 = 192 wide.
			paramsTx.height = height/5;
			tx.setLayoutParams(paramsTx);
			ImageView icon = (ImageView)nativeView.findViewById(ResourceLookup.findId(this.activity, "nativeAdIcon"));
			paramsTx = (LinearLayout.LayoutParams)icon.getLayoutParams();
			paramsTx.width = height/5;
			paramsTx.height = height/5;
			icon.setLayoutParams(paramsTx);
			tx = (LinearLayout)nativeView.findViewById(ResourceLookup.findId(this.activity, "lyTx"));
			paramsTx = (LinearLayout.LayoutParams)tx.getLayoutParams();
			paramsTx.width = width*3/5;
			tx.setLayoutParams(paramsTx);
		}else{
			ImageView icon = (ImageView)nativeView.findViewById(ResourceLookup.findId(this.activity, "nativeAdIcon"));
			LinearLayout.LayoutParams paramsTx = (LinearLayout.LayoutParams)icon.getLayoutParams();
			// The long layout uses fixed sizes: a 77x77 icon, 148x77 media and an 83x77 button.
			paramsTx.width = 77;
			paramsTx.height = 77;
			icon.setLayoutParams(paramsTx);
			icon = (ImageView)nativeView.findViewById(ResourceLookup.findId(this.activity, "nativeAdMedia"));
			paramsTx = (LinearLayout.LayoutParams)icon.getLayoutParams();
			paramsTx.width = 148;
			paramsTx.height = 77;
			icon.setLayoutParams(paramsTx);
			Button btn = (Button)nativeView.findViewById(ResourceLookup.findId(this.activity, "nativeAdCallToAction"));
			paramsTx = (LinearLayout.LayoutParams)(btn.getLayoutParams());
			paramsTx.width = 83;
			paramsTx.height = 77;
			btn.setLayoutParams(paramsTx);
		}
		adChoicesView = new AdChoicesView(this.activity);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The AdChoices marker is shrunk to half size at the bottom of the card and shifted 2
		// density units left and down.
		adChoicesView.setScaleX(0.5f);
		adChoicesView.setScaleY(0.5f);
		adChoicesView.setTranslationX(-2*AdSize.getDensity());
		adChoicesView.setTranslationY(2*AdSize.getDensity());
		nativeView.addView(adChoicesView, params);
		// One loader is created here and reused by every loadAd, so this single listener handles
		// all requests of the view.
		avocarrotAd = new AvocarrotCustom(this.activity, AppConfig.avocarrotIds[0], placementId);
		avocarrotAd.setSandbox(false);
		avocarrotAd.setLogger(true, "ALL");
		avocarrotAd.setListener(new AvocarrotCustomListener(){
			public void onAdClicked(){
				AdManager.onAdClick();
			}
			// Errors only clear loading; there is no retry, and adLoaded stays false from the
			// request start.
			public void onAdError(AdError e){
				DebugLog.logDebug("AV: Load Failed:"+e.toString(), "NativeAD");
				loading = false;
			}
			// adLoaded is set before binding, and any exception while binding resets it, so a card
			// that failed to fill is not reported as loaded.
			public void onAdLoaded(List<CustomModel> list){
				DebugLog.logDebug("AV: Load Success", "NativeAD");
				adLoaded = true;
				loading = false;
				try{
					bindAd(list);
				}catch(Exception ex){
					adLoaded = false;
					ex.printStackTrace();	
				}
			}
		});
		loadAd();
	}
	
	/**
	 * Uses only the first model; a null or empty list returns without touching the views.
	 */
	private void bindAd(List<CustomModel> list){
		if(list==null || list.size()<1)
			return;
		final CustomModel model = list.get(0);
		ImageView avocarrotIcon = (ImageView)nativeView.findViewById(ResourceLookup.findId(activity, "nativeAdIcon"));
		ImageView avocarrotImage = (ImageView)nativeView.findViewById(ResourceLookup.findId(activity, "nativeAdMedia"));
		TextView avocarrotTitle = (TextView)nativeView.findViewById(ResourceLookup.findId(activity, "nativeAdTitle"));
		Button avocarrotCallToAction = (Button)nativeView.findViewById(ResourceLookup.findId(activity, "nativeAdCallToAction"));
		avocarrotTitle.setText(model.getTitle());
		avocarrotCallToAction.setText(model.getCTAText());
		avocarrotAd.loadIcon(model, avocarrotIcon);
		AdImageLoader.loadBackgroundImage(activity, avocarrotImage, model.getImageUrl());
		// Both the whole card and the call-to-action button forward clicks to the SDK for this
		// model.
		setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				avocarrotAd.handleClick(model);
		    }
		});
		avocarrotCallToAction.setOnClickListener(new OnClickListener(){
		  @Override
		  public void onClick(View v){
			  avocarrotAd.handleClick(model);
		  }
		});
		avocarrotAd.bindView(model, nativeView, adChoicesView);
	}
	
	private void loadAd(){
		if(!loading){
			DebugLog.logDebug("AV: Load Ad:"+placementId, "NativeAD");
			adLoaded = false;
			loading = true;
			avocarrotAd.loadAd();
		}
	}
    
    /**
     * Reloads only if fitToScreen ran since the last call; the flag is cleared either way.
     */
    public void showIfPending(){
    	if(pendingShow){
    		loadAd();
    	}
    	pendingShow=false;
    }
    
    /**
     * reqWidth by reqHeight is the box, and x and y its position. A value of -1 means full
     * screen, and a position of -1 means centred. SQUARE and LONG stay upright, while the other
     * types are rotated 90 degrees. The view must already have RelativeLayout params.
     */
    public void fitToScreen(int reqWidth, int reqHeight, int x, int y){
    	pendingShow = true;
    	int finalW=0, finalH=0, finalX=0, finalY=0;
    	boolean rotated = false;
    	finalX = x;
    	finalY = y;
    	RelativeLayout.LayoutParams params;
    	// Upright types measure the -1 defaults against screen width and height. Rotated types use
    	// height and width swapped, because the card is turned 90 degrees.
    	if(AppConfig.nativeAd==AdNativeType.SQUARE || AppConfig.nativeAd==AdNativeType.LONG){
    		finalW = reqWidth;
        	finalH = reqHeight;
        	if(finalW==-1)
        		finalW = AdSize.getWidthPixels();
        	if(finalH==-1)
        		finalH = AdSize.getHeightPixels();
        	if(x==-1)
        		finalX = (AdSize.getWidthPixels()-finalW)/2;
        	if(y==-1)
        		finalY = (AdSize.getHeightPixels()-finalH)/2;
    	}else{
    		finalW = reqWidth;
        	finalH = reqHeight;
        	if(finalW==-1)
        		finalW = AdSize.getHeightPixels();
        	if(finalH==-1)
        		finalH = AdSize.getWidthPixels();
        	if(x==-1)
        		finalX = (AdSize.getHeightPixels()-finalW)/2;
        	if(y==-1)
        		finalY = (AdSize.getWidthPixels()-finalH)/2;
        	rotated = true;
    	}
    	// The view keeps its native card size; the requested box is reached by scaling and
    	// translating rather than by resizing.
    	params = (RelativeLayout.LayoutParams)getLayoutParams();
    	params.width = this.width;
    	params.height = this.height;
    	setLayoutParams(params);
    	float sx=1, sy=1;
    	// Compares aspect ratios to keep the card's shape. Example: 320x100 (3.2) into 640x400
    	// (1.6) takes the else branch: sx = 640/320 = 2 and sy = 640/3.2/100 = 2. Into 1280x200
    	// (6.4) the first branch gives sx = 3.2*200/320 = 2 and sy = 200/100 = 2.
    	if(this.width*1.0f/(this.height*1.0f)<finalW*1.0f/(finalH*1.0f)){
    		sx = this.width*1.0f/(this.height*1.0f)*finalH*1.0f/this.width;
    		sy = finalH*1.0f/this.height;
    	}else{
    		sx = (finalW*1.0f)/this.width;
    		sy = finalW*1.0f/(this.width*1.0f/(this.height*1.0f))/this.height;
    	}
    	setScaleX(sx);
    	setScaleY(sy);
    	// These hold half the difference between card and box size, used to offset the
    	// translation. Example: width 320 and box width 640 give -160, so translationX becomes
    	// x+160. The Y translation is negated in the upright case, so a larger y moves the card
    	// up.
    	sx = 1.0f*(this.width-finalW)/2.0f;
    	sy = 1.0f*(this.height-finalH)/2.0f;
    	if(rotated){
    		// For the 90-degree turn, delta (half of box width minus height) moves the rotated box
    		// onto the swapped axes. It is computed in int before widening, so an odd difference
    		// drops the half pixel.
    		float delta = (finalW-finalH)/2;
    		setTranslationX(finalY-sx-delta);
			setTranslationY(finalX-sy+delta);
			setRotation(90f);
    	}else{
    		setTranslationX(finalX-sx);
			setTranslationY(-(finalY-sy));
    	}
    }
    
    /**
     * Places the themed container, not this view, into the given layout, using the same -1 rules
     * as fitToScreen. Upright types are placed with bottom-left margins. Other types swap width
     * and height and are positioned by translation, with x and y exchanged.
     */
    public void addToLayout(int reqWidth, int reqHeight, int x, int y, RelativeLayout layout){
    	int finalW=0, finalH=0, finalX=0, finalY=0;
    	finalX = x;
    	finalY = y;
    	RelativeLayout.LayoutParams params;
    	if(AppConfig.nativeAd==AdNativeType.SQUARE || AppConfig.nativeAd==AdNativeType.LONG){
    		finalW = reqWidth;
	    	finalH = reqHeight;
	    	if(finalW==-1)
	    		finalW = AdSize.getWidthPixels();
	    	if(finalH==-1)
	    		finalH = AdSize.getHeightPixels();
	    	if(x==-1)
	    		finalX = (AdSize.getWidthPixels()-finalW)/2;
	    	if(y==-1)
	    		finalY = (AdSize.getHeightPixels()-finalH)/2;
	    	params = new RelativeLayout.LayoutParams(finalW, finalH);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.leftMargin = finalX;
			params.bottomMargin = finalY;
			layout.addView(adContainer, params);
    	}else{
    		finalW = reqWidth;
        	finalH = reqHeight;
        	if(finalW==-1)
        		finalW = AdSize.getHeightPixels();
        	if(finalH==-1)
        		finalH = AdSize.getWidthPixels();
        	if(x==-1)
        		finalX = (AdSize.getHeightPixels()-finalW)/2;
        	if(y==-1)
        		finalY = (AdSize.getWidthPixels()-finalH)/2;
        	params = new RelativeLayout.LayoutParams(finalH, finalW);
			layout.addView(adContainer, params);
			adContainer.setTranslationX(finalY);
			adContainer.setTranslationY(finalX);
    	}
    }
    
    /**
     * A false result also starts a load, unless one is already in progress.
     */
    public boolean isLoaded(){
    	if(!adLoaded)
    		loadAd();
    	return adLoaded;
    }
	
}
