/*
 * Hosts one SDK banner AdView inside this RelativeLayout and tracks its load state. The
 * constructor registers the app id through BaiduSdkInit. Each loadAd call tears down the previous
 * AdView through release, builds a new one for the banner id and attaches a fresh listener. That
 * listener's callbacks update ready, loading and failCount and pass results to the optional
 * AdListener2. While loading is true, further loadAd calls are ignored until a show or failure
 * callback clears it.
 */
package ads.mediation;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

public class BaiduBannerView extends RelativeLayout{
	
	/**
	 * Current SDK view; it is replaced on each loadAd that passes the loading guard and destroyed
	 * by release.
	 */
	private AdView baiduAdView = null;
	private Activity activity = null;
	private AdListener2 listener = null;
	private boolean ready = true;
	private boolean loading = false;
	private int failCount = 0;
	
	public BaiduBannerView(Activity activity) {
		super(activity);
		// Sets the app id once, before loadAd creates any AdView.
		BaiduSdkInit.init(activity);
		this.activity = activity;
	}
    	
	private AdViewListener createListener(){
		return new AdViewListener(){
			public void onAdSwitch(){}
            // A shown ad resets failCount, so later failures count from zero again.
            public void onAdShow(JSONObject info){
            	DebugLog.logDebug("BD: Load Success", "BannerAD");
            	if(listener!=null)
    				listener.onAdReceive();
    			ready = true;
    			loading = false;
                failCount = 0;
            }
            public void onAdReady(AdView view){}
            public void onAdFailed(String reason){
            	DebugLog.logDebug("BD: Load Failed:"+reason, "BannerAD");
            	// The listener always receives null as the failure argument.
            	if(listener!=null)
    				listener.onAdFailed(null);
    			ready = false;
    			loading = false;
    			failCount++;
    			if(failCount<0){
    				loadAd();
    			}
            }
            public void onAdClick(JSONObject info){
                AdManager.onAdClick();
            }
        };
	}
    
    public void loadAd(){
    	if(!loading){
    		DebugLog.logDebug("BD: Load Ad:"+AppConfig.baiduIds[1], "BannerAD");
    		// Destroys the old view and removes all children first, so only one AdView stays
    		// attached.
    		release(activity);
    		ready = false;
    		loading = true;
    		baiduAdView = new AdView(activity, AppConfig.baiduIds[1]);
    		baiduAdView.setListener(createListener());
    		// In game the banner fills the width and is pinned to the bottom; otherwise it is
    		// added with default params.
    		if(AdController.inGame){
    			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    			params.addRule(ALIGN_PARENT_BOTTOM);
    			addView(baiduAdView, params);
    		}else{
    			addView(baiduAdView);
    		}
    	}
    }
    
    /**
     * release leaves loading untouched, so calling it during a pending load does not let another
     * loadAd start.
     */
    public void release(Activity activity){
    	if(baiduAdView!=null)
    		baiduAdView.destroy();
    	removeAllViews();
    	ready = false;
    }
	
    public void setListener(AdListener2 l){
    	listener = l;
    }
    
}
