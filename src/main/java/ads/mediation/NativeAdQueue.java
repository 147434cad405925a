/*
 * Keeps a small stock of native ad items ready for polling. The object is its own SDK listener:
 * the constructor starts a fetch, and each returned batch is turned into CanvasItems. Each item's
 * view gets touch and bind wiring once it is attached. refillQueue asks for more whenever fewer
 * than two items remain and the failure count allows, and it runs after every poll, load and
 * error.
 */
package ads.mediation;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.avocarrot.androidsdk.AdError;
import com.avocarrot.androidsdk.AvocarrotCustom;
import com.avocarrot.androidsdk.AvocarrotCustomListener;
import com.avocarrot.androidsdk.CustomModel;
import com.avocarrot.androidsdk.ui.AdChoicesView;
import com.obvadex.commons.ads.canvas.CanvasItem;

import java.util.ArrayList;
import java.util.List;

public class NativeAdQueue extends AvocarrotCustomListener{

	private Activity activity = null;
	private List<CanvasItem> items = null;
	private AvocarrotCustom avocarrotLoader = null;
	private boolean loading = false;
	private int failCount = 0;
	/**
	 * Prefers the fourth id, then the second; otherwise it stays empty.
	 */
	private String placementId = "";
	
	public NativeAdQueue(Activity activity) {
		this.activity = activity;
		items = new ArrayList<CanvasItem>();
		if(AppConfig.avocarrotIds.length>=4)
    		placementId = AppConfig.avocarrotIds[3];
    	else if(AppConfig.avocarrotIds.length>=2)
    		placementId = AppConfig.avocarrotIds[1];
		refillQueue();
	}
	
	/**
	 * Loads only while fewer than two items remain and after at most two consecutive errors. After
	 * a third error in a row failCount is 3, and no further request starts here, since only
	 * onAdLoaded resets the count. The loading guard in loadAd prevents overlapping requests.
	 */
	private void refillQueue(){
		if(items.size()<2 && failCount<=2){
			loadAd();
		}
	}
	
	private void addItems(List<CustomModel> list){
		// Captures the loader that produced this batch and clears the field, so each item keeps
		// its own loader for clicks and binding after later requests replace it.
		final AvocarrotCustom loader = avocarrotLoader;
		avocarrotLoader = null;
		for(final CustomModel model : list){
			final AdChoicesView adChoicesView = new AdChoicesView(activity);
			final CanvasItem item = new CanvasItem();
	    	item.adPlatform = "AV";
	    	item.title = model.getTitle();
	    	item.describe = model.getDescription();
	    	item.callToAction = model.getCTAText();
	    	item.iconUrl = model.getIconUrl();
	    	item.coverUrl = model.getImageUrl();
	    	item.flagView = adChoicesView;
	    	item.downloadImage(activity, new AdCallback(){
	    		@Override
	    		public void onViewAttached(View view){
	    			DebugLog.logDebug("AVData: Bind View", "NativeAD");
	    			view.setOnTouchListener(new View.OnTouchListener(){
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN){
								loader.handleClick(model);
								return true;
							}
							return false;
						}
					});
					loader.bindView(model, view, adChoicesView);
	    		}
	    	});
	    	items.add(item);
		}
	}
	
	private void loadAd(){
		if(!loading){
			DebugLog.logDebug("AVData: Load Native="+placementId, "NativeAD");
			loading = true;
			avocarrotLoader = new AvocarrotCustom(activity, AppConfig.avocarrotIds[0], placementId);
			avocarrotLoader.setSandbox(false);
			avocarrotLoader.setLogger(true, "ALL");
			avocarrotLoader.setListener(this);
			avocarrotLoader.loadAd();
		}
	}
	
	/**
	 * Takes the most recently added item (last in, first out), removes it and refills; returns
	 * null when the list is empty.
	 */
	public CanvasItem pollItem(){
		CanvasItem item = null;
		int idx = items.size()-1;
		if(idx>=0){
			item = items.get(idx);
			items.remove(idx);
			refillQueue();
		}
		return item;
	}
    	
	public boolean hasItems(){
		return items.size()>0;
	}
	
    @Override
    public void onAdClicked(){
    	DebugLog.logDebug("AVData: Click Native!!", "NativeAD");
    	AdManager.onAdClick();
    }
    
	@Override
	public void onAdError(AdError error) {
		DebugLog.logDebug("AVData: Load Failed!Code="+(error==null?"":error.toString()), "NativeAD");
		failCount++;
		loading = false;
		refillQueue();
	}

	/**
	 * A null list still clears the failure count and loading, but it adds nothing and does not
	 * refill.
	 */
	@Override
	public void onAdLoaded(List<CustomModel> list) {
		failCount = 0;
		loading = false;
		if(list!=null){
			addItems(list);
			DebugLog.logDebug("AVData: Load Success,current size="+items.size(), "NativeAD");
			refillQueue();
		}
	}

	
}
