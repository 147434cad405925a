/*
 * Loads one native ad per request and renders it as a banner. loadAd builds a new AvocarrotCustom
 * for the key at index 0 and the banner placement. On success the first model is copied into a
 * CanvasItem. That item's image-download callback marks the ad loaded, renders it through
 * NativeAdView3 and notifies the listener. Errors retry at once until three consecutive failures,
 * and only then does the listener hear of it. setRefreshInterval can add a timer that calls loadAd
 * again on the UI thread.
 */
package ads.mediation;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.avocarrot.androidsdk.AdError;
import com.avocarrot.androidsdk.AvocarrotCustom;
import com.avocarrot.androidsdk.AvocarrotCustomListener;
import com.avocarrot.androidsdk.CustomModel;
import com.avocarrot.androidsdk.ui.AdChoicesView;
import com.obvadex.commons.ads.canvas.CanvasItem;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerAdView extends RelativeLayout{
	
	private AvocarrotCustom avocarrotAd = null;
	private Activity activity = null;
	private AdListener2 listener = null;
	private boolean loading = false;
	private boolean loaded = false;
	private CanvasItem canvasItem = null;
	/**
	 * Stays empty unless at least two ids are configured; index 1 is the banner placement.
	 */
	private String placementId = "";
	private int failCount = 0;
	private Timer refreshTimer = null;
	
	public BannerAdView(Activity activity) {
		super(activity);
		this.activity = activity;
    	if(AppConfig.avocarrotIds.length>=2)
    		placementId = AppConfig.avocarrotIds[1];
	}
    	
    public void loadAd(){
    	if(!loading){
    		DebugLog.logDebug("AV: Load Ad:"+placementId, "BannerAD");
    		// Blocks overlapping requests until an error, an empty result or a successful image
    		// download clears it.
    		loading = true;
    		// Dropped at the start of each request; the new item is built only once a model
    		// arrives.
    		canvasItem = null;
    		avocarrotAd = new AvocarrotCustom(activity, AppConfig.avocarrotIds[0], placementId);
    		avocarrotAd.setSandbox(false);
    		avocarrotAd.setLogger(true, "ALL");
    		avocarrotAd.setListener(new AvocarrotCustomListener(){
    			public void onAdClicked(){
    				AdManager.onAdClick();
    				if(listener!=null)
    					listener.onAdClick();
    			}
    			public void onAdError(AdError e){
    				DebugLog.logDebug("AV: Load Failed:"+(e==null?"":e.toString()), "BannerAD");
    				loading = false;
    				// Example: the first and second errors retry at once (failCount 1, then 2).
    				// The third leaves failCount at 3 and reports failure. Only a success resets
    				// the count, so until then every further error reports without retrying.
    				failCount++;
    				if(failCount<3){
    					loadAd();
    				}else{
    					if(listener!=null)
		    				listener.onAdFailed(null);
    				}
    			}
    			public void onAdLoaded(List<CustomModel> list){
    				// A null or empty result only clears loading, with no listener callback and no
    				// retry.
    				if(list==null || list.size()==0 || list.get(0)==null){
    					loading = false;
    					return;
    				}
    				final CustomModel model = list.get(0);
    				final AdChoicesView adChoicesView = new AdChoicesView(activity);
    				canvasItem = new CanvasItem();
    				canvasItem.title = model.getTitle();
		    		canvasItem.describe = model.getDescription();
		    		canvasItem.callToAction = model.getCTAText();
		    		canvasItem.iconUrl = model.getIconUrl();
		    		canvasItem.flagView = adChoicesView;
    				// The ad counts as loaded only when the image download calls back onAdStart,
    				// not when the model arrives.
    				canvasItem.downloadImage(activity, new AdCallback() {
		    			@Override
		    			public void onAdStart(){
		    				DebugLog.logDebug("AV: Load Success", "BannerAD");
			    			failCount = 0;
			    			loaded = true;
			    			loading=false;
			    			renderAd();
			    			if(listener!=null)
			    				listener.onAdReceive();
		    			}
		    			@Override
		    			public void onLayoutReady(RelativeLayout layout){
		    				// Hands the layout built by the item and the AdChoices view to the SDK
		    				// for this model.
		    				avocarrotAd.bindView(model, layout, adChoicesView);
		    			}
						@Override
						public void onAdClick() {
							avocarrotAd.handleClick(model);
							// A click marks the ad as no longer loaded, so isLoaded reports false
							// until the next success.
							loaded = false;
						}
		    		});
    			}
    		});
    		avocarrotAd.loadAd();
    	}
    }
    
    /**
     * Starts a repeating timer when none exists and seconds is positive; a zero or negative value
     * cancels an existing one. A positive value while a timer already runs is ignored, so changing
     * the period needs a zero call first. Example: 30 gives a first reload after 30000 ms and then
     * one every 30000 ms.
     */
    public void setRefreshInterval(int seconds){
    	if(refreshTimer==null){
    		if(seconds>0){
    			refreshTimer = new Timer();
        		refreshTimer.schedule(new TimerTask(){
    				public void run(){
    					// The timer runs on its own thread, and loadAd adds and removes views, so
    					// the call is posted to the UI thread.
    					activity.runOnUiThread(new Runnable(){
    						public void run(){
    							DebugLog.logDebug("AV: Refresh Ad:"+AppConfig.refreshSeconds, "BannerAD");
    				    		loadAd();
    						}
    					});
    				}
    			}, seconds*1000, seconds*1000);
    		}
    	}else{
    		if(seconds<=0){
    			refreshTimer.cancel();
    			refreshTimer = null;
    		}
    	}
    }
    
    public boolean isLoaded(){
    	return loaded;
    }
	
    /**
     * Replaces any current child with a fresh view built from the current canvasItem.
     */
    public void renderAd(){
    	removeAllViews();
    	addView(new NativeAdView3(activity, canvasItem));
    }
	
}
