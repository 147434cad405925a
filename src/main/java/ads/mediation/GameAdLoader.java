/*
 * Preloads one full-screen native ad and shows it on request. loadAd creates a loader for the game
 * placement. When a model arrives, its fields, including the cover URL, fill the CanvasItem, and
 * the image download decides the outcome: onAdStart marks the ad loaded, onAdEnd reports failure.
 * show consumes a loaded ad by clearing loaded, calling AdManager.onAdShown and opening a
 * SplashAdDialog with the item, the stored preferences and the listener. At most one request or
 * unshown ad exists at a time.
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

public class GameAdLoader{
	
	private AvocarrotCustom avocarrotAd = null;
	private Activity activity = null;
	private AdListener2 listener = null;
	private boolean loading = false;
	private boolean loaded = false;
	private String placementId = "";
	private CanvasItem canvasItem = null;
	/**
	 * Preferences store that is handed to each dialog that show opens.
	 */
	private NgsConfig storage = null;
	
	public GameAdLoader(Activity activity) {
		this.activity = activity;
		storage = new NgsConfig(activity, "avocarrot");
    	// Prefers the third id, then the second; with fewer than two ids the placement stays
    	// empty.
    	if(AppConfig.avocarrotIds.length>=3)
    		placementId = AppConfig.avocarrotIds[2];
    	else if(AppConfig.avocarrotIds.length>=2)
    		placementId = AppConfig.avocarrotIds[1];
	}
    
    public void loadAd(){
    	// Nothing happens while a request is pending or while a loaded ad is still unshown. show
    	// clears loaded, which lets the next call fetch again.
    	if(!loading && !loaded){
    		DebugLog.logDebug("AV: Load Ad:"+placementId, "GameAD");
    		loaded = false;
    		loading = true;
    		// A fresh item is made per request, so a dialog already opened keeps the item it was
    		// given.
    		canvasItem = new CanvasItem();
    		avocarrotAd = new AvocarrotCustom(activity, AppConfig.avocarrotIds[0], placementId);
    		avocarrotAd.setSandbox(false);
    		avocarrotAd.setLogger(true, "ALL");
    		avocarrotAd.setListener(new AvocarrotCustomListener(){
    			public void onAdClicked(){
    				AdManager.onAdClick();
    				if(listener!=null)
    					listener.onAdClick();
    			}
    			// Unlike the banner loader, errors are not retried; the failure goes straight to
    			// the listener.
    			public void onAdError(AdError e){
    				DebugLog.logDebug("AV: Load Failed:"+(e==null?"":e.toString()), "GameAD");
    				loaded = false;
    				loading = false;
    				if(listener!=null)
		    			listener.onAdFailed(null);
    			}
    			public void onAdLoaded(List<CustomModel> list){
    				// A null or empty result only clears loading, without telling the listener.
    				if(list==null || list.size()==0 || list.get(0)==null){
    					loading = false;
    					return;
    				}
    				final CustomModel model = list.get(0);
    				final AdChoicesView adChoicesView = new AdChoicesView(activity);
    				canvasItem.adPlatform = "AV";
    				canvasItem.title = model.getTitle();
    	    		canvasItem.describe = model.getDescription();
    	    		canvasItem.callToAction = model.getCTAText();
    	    		canvasItem.iconUrl = model.getIconUrl();
    	    		canvasItem.coverUrl = model.getImageUrl();
    	    		canvasItem.flagView = adChoicesView;
    				canvasItem.downloadImage(activity, new AdCallback() {
    					@Override
    					public void onAdStart(){
    						DebugLog.logDebug("AV: Load Success", "GameAD");
    		    			loaded = true;
    		    			loading=false;
    		    			if(listener!=null)
    		    				listener.onAdReceive();
    					}
    					@Override
    					public void onLayoutReady(RelativeLayout layout){
    						avocarrotAd.bindView(model, layout, adChoicesView);
    					}
    					// A failed cover download counts as a failed load: both flags reset and
    					// the listener gets onAdFailed.
    					@Override
    					public void onAdEnd(){
    						DebugLog.logDebug("AV: Load Failed:Down cover failed!!", "GameAD");
    						loaded = false;
    		    			loading=false;
    		    			if(listener!=null)
    		    				listener.onAdFailed(null);
    					}
						@Override
						public void onAdClick() {
							avocarrotAd.handleClick(model);
						}
    		    	});
    			}
    		});
    		avocarrotAd.loadAd();
    	}
    }
        
    public void setListener(AdListener2 l){
    	listener = l;
    }
    
    public boolean isLoaded(){
    	return loaded;
    }
    
    /**
     * Does nothing unless an ad is loaded. Clearing loaded first means a second call cannot open
     * another dialog for the same ad, and it lets the next loadAd fetch again.
     */
    public void show(){
    	if(loaded){
    		DebugLog.logDebug("AV: Show Ad", "GameAD");
    		loaded = false;
    		AdManager.onAdShown();
    		new SplashAdDialog(activity, canvasItem, storage, listener).show();
    	}
    }
    
}
