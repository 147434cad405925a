/*
 * Dialog that decides what a SplashLayout shows, recorded in mode. In onCreate, splashType "0" or
 * a GlobalManager that is not ready gives mode 101. Type "2" tries the cached splash image, and
 * any other type picks between the image and the app list at random. A missing image file falls
 * back to the app list, and an empty app list falls back to 101. The filtered app list and the
 * current splash live in static fields shared by all instances and are exposed through the
 * getters.
 */
package ads.mediation;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.commons.GameApplication;
import com.obvadex.commons.ads.canvas.listener.OnExitListener;
import com.obvadex.commons.ads.canvas.listener.OnMoreListener;
import com.obvadex.commons.ads.canvas.listener.OnNoListener;

import java.io.File;
import java.util.List;
import java.util.Random;

public class SplashDialog extends Dialog {
	
	private Context context;
	private OnExitListener exitListener;
	private OnMoreListener moreListener;
	// 101: nothing to show, 102: app list, 103: cached splash image
	private int mode = 101;
	/**
	 * Because this is static, the filtered list outlives a single dialog and is only fetched again
	 * when it is null or empty.
	 */
	private static List<ResultInfo> appList = null;
	private static PromoInfo currentSplash = null;
	private String splashType;
	private OnNoListener noListener; 
	
    public SplashDialog(Context context, String splashType, 
    		OnExitListener exitListener, 
    		OnMoreListener moreListener,
    		OnNoListener noListener) {
        super(context, ResourceLookup.getStyleId(context, "dialog_splash"));
        this.context = context;
        this.exitListener = exitListener;
        this.moreListener = moreListener;
        this.splashType = splashType;
        this.noListener = noListener;
    }
    
    public static List<ResultInfo> getAppList() {
        return SplashDialog.appList;
    }
    
    public static PromoInfo getCurrentSplash() {
        return SplashDialog.currentSplash;
    }

    private void resetMode() {
    	mode = 101;
    }
    
    
    private void loadAppList() {
    	if(SplashDialog.appList == null || SplashDialog.appList.isEmpty()) {
	    	SplashDialog.appList = GameApplication.getInstance().getDistinctAppDataList();
	    	// drop apps that are already installed
	    	for (int i = 0; i < SplashDialog.appList.size(); i++) {
	            try {
	                context.getPackageManager().getPackageInfo(SplashDialog.appList.get(i).packageName, 0);
	                SplashDialog.appList.remove(i);
	                i--;
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
    	}
    	
    	if (SplashDialog.appList == null || SplashDialog.appList.size() <= 0) {
			resetMode();
		} else {
			mode = 102;
		}
    }
    
    private void loadSplashImage() {
        String filePath = null;
        
	    try {
	        SplashDialog.currentSplash = GameApplication.getInstance().currentSplash();
	    } catch (Exception e) {
	        SplashDialog.currentSplash = null;
	    }
        if (SplashDialog.currentSplash != null && SplashDialog.currentSplash.imageUrl != null) {
            // The cache file name is "img-" plus a hash of the URL, or of its last path segment
            // when a '/' appears after position 0. Example: for ".../a/b.png" the name uses
            // "b.png".hashCode().
            filePath = GameApplication.BITMAPCACHE + File.separator
                    + "img-" + SplashDialog.currentSplash.imageUrl.hashCode();

            int index = SplashDialog.currentSplash.imageUrl.lastIndexOf('/');
            if (index > 0) {
                String imageName = SplashDialog.currentSplash.imageUrl.substring(index + 1);
                filePath = GameApplication.BITMAPCACHE + File.separator
                        + "img-" + imageName.hashCode();
            }
        }
	    
	    if (SplashDialog.currentSplash != null && !TextUtils.isEmpty(filePath)
	    		&& new File(filePath).exists()) {
	    	// The local file path is stored in subtitle on the shared PromoInfo, so
	    	// getCurrentSplash callers see the path too.
	    	SplashDialog.currentSplash.subtitle = filePath;
	    	mode = 103;
	    } else {
	    	loadAppList();
	    }
    }
    
    @Override
    public void onBackPressed() {
    	noListener.onCancelEvent();
    	dismiss();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// splashType must be non-null.
		if(splashType.equalsIgnoreCase("0") 
				|| !GlobalManager.getInstance().isReady()) {
			resetMode();
		} else {
			if(splashType.equalsIgnoreCase("2")) {
				loadSplashImage();
			} else {
				Random r = new Random();
		        int n = r.nextInt();
		        // Java's remainder is 0 exactly for multiples, whatever the sign. So the image is
		        // tried for ints divisible by 2 or 3, about two thirds of the time.
		        if (n % 2 == 0 || n % 3 == 0) {
		            loadSplashImage();
		        } else {
		            loadAppList();
		        }
			}
		}
		
		// mode is fixed when the layout is built. The wrapped listener makes a cancel inside the
		// layout also dismiss this dialog.
		SplashLayout layout = new SplashLayout(context, mode, exitListener, new OnNoListener() {
			@Override
			public void onCancelEvent() {
				noListener.onCancelEvent();
				dismiss();
			}
		}, moreListener);
		setContentView(layout);
	}
}
