/*
 * Shows a promotional banner for the application's own app list, built from views made in code.
 * load() copies the distinct app list from GameApplication, checks the banner mode and then builds
 * one of two layouts into this view. One is a single white card for a randomly chosen app; the
 * other is a row of four app icons plus a "more" image. Both builders read the shared appList
 * field, so they only run from load() after the empty-list check. Each builder sizes its views by
 * AdSize's banner unit, orientation and density, and reports success or failure to the listener.
 */
package ads.mediation;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.commons.GameApplication;
import com.obvadex.commons.ads.AdSize;
import com.obvadex.commons.ads.AdSize.AdBannerSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BannerAdView2 extends RelativeLayout {
	private Activity activity = null;
	/**
	 * Receives onAdReceive, onAdFailed and onAdClosed callbacks; every call is skipped while this
	 * is null.
	 */
	private AdListener2 listener = null;
	/**
	 * Cleared at the start of load() and by reset(), and set at the end of load() once a builder
	 * has been called.
	 */
	private boolean loaded = false;
	/**
	 * A fresh copy made on each load(); both builders pick entries from it by index, so it must be
	 * non-empty before either runs.
	 */
	private List<ResultInfo> appList = null;
	
	public BannerAdView2(Activity activity) {
		super(activity);
		this.activity = activity;
	}
	
	/**
	 * Builds a white card with the icon on the left, a bold title over the description in the
	 * middle and a call-to-action panel on the right. A click anywhere on the card opens the
	 * chosen app's link.
	 */
	private void buildSingleAd() {
        this.removeAllViews();
        RelativeLayout.LayoutParams bannerLp;
        RelativeLayout.LayoutParams iconLp;
        RelativeLayout.LayoutParams textLp;
        RelativeLayout.LayoutParams btLp;
        bannerLp = null;
        iconLp = null;
        textLp = null;
        btLp = null;
        RelativeLayout rela = new RelativeLayout(this.activity);
        rela.setBackgroundColor(Color.WHITE);
        ImageView image = new ImageView(this.activity);
        TextView title = new TextView(this.activity);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title.setTextColor(Color.BLACK);
        TextView desc = new TextView(this.activity);
        desc.setGravity(Gravity.TOP);
        desc.setTextColor(Color.BLACK);
        // The 468 unit gets a 60dp portrait height, a 50dp icon and 12sp text. The 728 unit gets
        // 72dp, a 72dp icon and 15sp. Any other unit gets 50dp and 10sp. In landscape the card
        // takes a fixed width instead of the parent's: with density 2.0 and the 728 unit that is
        // 800x144 px.
        if (AdSize.getBannerSize() == AdBannerSize.ADSIZE_UNIT_468) {
        	bannerLp = AdSize.isLandscape() ? 
            		new RelativeLayout.LayoutParams((int)(320*AdSize.getDensity()), (int)(50*AdSize.getDensity())) : 
            		new RelativeLayout.LayoutParams(MATCH_PARENT, (int)(60*AdSize.getDensity()));
        	iconLp = new RelativeLayout.LayoutParams((int)(50*AdSize.getDensity()), (int)(50*AdSize.getDensity()));
        	textLp = new RelativeLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
        	title.setTextSize(12);
        	desc.setTextSize(12);
        	textLp.leftMargin = (int)(48*AdSize.getDensity());
        	btLp = new RelativeLayout.LayoutParams((int)(110*AdSize.getDensity()), MATCH_PARENT);
        }
        else if (AdSize.getBannerSize() == AdBannerSize.ADSIZE_UNIT_728) {
        	bannerLp = AdSize.isLandscape() ? 
            		new RelativeLayout.LayoutParams((int)(400*AdSize.getDensity()), (int)(72*AdSize.getDensity())) : 
            		new RelativeLayout.LayoutParams(MATCH_PARENT, (int)(72*AdSize.getDensity()));
        	iconLp = new RelativeLayout.LayoutParams((int)(72*AdSize.getDensity()), (int)(72*AdSize.getDensity()));
        	textLp = new RelativeLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
        	title.setTextSize(15);
        	desc.setTextSize(15);
        	textLp.leftMargin = (int)(72*AdSize.getDensity());
        	btLp = new RelativeLayout.LayoutParams((int)(144*AdSize.getDensity()), MATCH_PARENT);
        }
        else {
        	bannerLp = AdSize.isLandscape() ? 
            		new RelativeLayout.LayoutParams((int)(320*AdSize.getDensity()), (int)(50*AdSize.getDensity())) : 
            		new RelativeLayout.LayoutParams(MATCH_PARENT, (int)(50*AdSize.getDensity()));
        	iconLp = new RelativeLayout.LayoutParams((int)(50*AdSize.getDensity()), (int)(50*AdSize.getDensity()));
        	textLp = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        	title.setTextSize(10);
        	desc.setTextSize(10);
        	textLp.leftMargin = (int)(50*AdSize.getDensity());
        	btLp = new RelativeLayout.LayoutParams((int)(100*AdSize.getDensity()), MATCH_PARENT);
        }
        iconLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // In landscape the icon is inset 2dp at the left, top and bottom.
        if (AdSize.isLandscape()) {
        	iconLp.setMargins((int)(2*AdSize.getDensity()), (int)(2*AdSize.getDensity()), 0, (int)(2*AdSize.getDensity()));
        }
        this.addView(rela, bannerLp);
        
        // nextInt throws on a size of 0; load() returns before calling this when the list is
        // empty.
        final ResultInfo item = this.appList.get(new Random().nextInt(this.appList.size()));
        try {
        	// The cache key is "img-" plus the hash of the text after the URL's last '/', or of
        	// the whole URL when no '/' follows the first character. For example,
        	// ".../icons/a.png" hashes "a.png". The grid builder derives keys the same way. Any
        	// exception, including a null url, leaves the icon empty.
        	String key = "img-" + item.url.hashCode();
			int pos = item.url.lastIndexOf('/');
			if (pos > 0) {
				key = "img-" + item.url.substring(pos + 1).hashCode();
			}
        	image.setImageBitmap(AppUtils.loadCachedBitmap(key));
        }
        catch(Exception ex) {
        }
        
        title.setText(item.appName);
        desc.setText(item.description);
        // Tells the listener the ad closed before opening the link, then counts the click.
        rela.setOnClickListener(new View.OnClickListener() {                
            @Override
            public void onClick(View v) {
            	if (listener != null)
            		listener.onAdClosed();
            	AppUtils.openLink(activity, item.action, item.market);
            	AdManager.onAdClick();
            }
        });
        
        rela.addView(image, iconLp);
        LinearLayout border = new LinearLayout(this.activity);
        border.setOrientation(LinearLayout.VERTICAL);
        // Title and description each take weight 1, so they split the column height. The title
        // gets an 8dp top margin; the description gets 3dp above and 8dp below.
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
        		WRAP_CONTENT, MATCH_PARENT);
        lineLp.weight = 1;
        lineLp.setMargins((int)(8*AdSize.getDensity()), (int)(8*AdSize.getDensity()), 0, 0);
        border.addView(title, lineLp);
        lineLp = new LinearLayout.LayoutParams(
        		WRAP_CONTENT, MATCH_PARENT);
        lineLp.weight = 1;
        lineLp.setMargins((int)(8*AdSize.getDensity()), (int)(3*AdSize.getDensity()), 0, (int)(8*AdSize.getDensity()));
        border.addView(desc, lineLp);
        rela.addView(border, textLp);
        LinearLayout lyout = new LinearLayout(this.activity);
        lyout.setBackgroundColor(Color.parseColor("#65b436"));
        // Pins the call-to-action panel to the card's right edge; its width was chosen per banner
        // unit above.
        btLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lyout.setGravity(Gravity.CENTER);

        TextView tx = new TextView(this.activity);
        tx.setTextColor(Color.WHITE);
        tx.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Picks one of three labels; a value outside 1 to 3 would leave the button text empty.
        switch (RandomUtil.nextInt(3) + 1) {
        case 1:
            tx.setText("Install Now");
            break;
        case 2:
            tx.setText("Download It");
            break;
        case 3:
            tx.setText("Get It Free");
            break;
        }
        tx.setTextSize(17);
        lyout.addView(tx, new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));

        rela.addView(lyout, btLp);

        // Reported only after every view is attached, so the listener sees a complete banner.
        DebugLog.logDebug("G7: Load Success", "BannerAD");
        if (this.listener != null)
        	this.listener.onAdReceive();
        
		// Mode "1" adds a 3D rotation as the banner appears; the icon grid does the same.
		if (AppConfig.myBannerMode.equalsIgnoreCase("1")) {
			Animation a = AppUtils.createRotation3DAnimation(600, 104);
			rela.startAnimation(a);
		}
	}
	
	/**
	 * Shows four app icons in a row on a light background, with a "more" image at the right edge.
	 * load() only calls this when the list holds at least four apps.
	 */
	private void buildIconGrid() {
        LinearLayout layoutLine;
        List<ImageView> imgViews = new ArrayList<ImageView>();
        RelativeLayout rela = null;
        RelativeLayout.LayoutParams allLayout;
        LinearLayout.LayoutParams imgLayout = null;

        final ImageView img0 = new ImageView(this.activity);
        final ImageView img1 = new ImageView(this.activity);
        final ImageView img2 = new ImageView(this.activity);
        final ImageView img3 = new ImageView(this.activity);
        imgViews.add(img0);
        imgViews.add(img1);
        imgViews.add(img2);
        imgViews.add(img3);
        
        // The four returned indices must fall between 0 and size-1. On a null result the banner's
        // current children stay in place, because removeAllViews runs only after this check.
        int[] arrIndex = AppUtils.computeLayout(0, this.appList.size() - 1, 4);
        if (arrIndex == null) {
            DebugLog.logDebug("G7: Load Failed:Icon Array is null", "BannerAD");
            if (this.listener != null)
            	this.listener.onAdFailed(null);
            return;
        }
        
        for (int i = 0; i < 4; i++) {
            final ResultInfo item = this.appList.get(arrIndex[i]);
            // A failing icon gets neither a bitmap nor a click handler; the remaining icons still
            // load.
            try {
            	String key = "img-" + item.url.hashCode();
    			int pos = item.url.lastIndexOf('/');
    			if (pos > 0) {
    				key = "img-" + item.url.substring(pos + 1).hashCode();
    			}
            	Bitmap	bm = AppUtils.loadCachedBitmap(key);
    			imgViews.get(i).setImageBitmap(bm);
    			imgViews.get(i).setOnClickListener(new View.OnClickListener() {                
    				@Override
    				public void onClick(View v) {
    					AppUtils.openLink(activity, item.action, item.market);
    					AdManager.onAdClick();
    				}
    			});
            }
            catch(Exception ex) {
            }
        }
        
        this.removeAllViews();
        rela = new RelativeLayout(this.activity);
        rela.setBackgroundColor(Color.parseColor("#F0F0F0"));
        // The 468 unit and the default share a 50dp height with 42dp icons; the 728 unit uses 72dp
        // with 64dp icons. In portrait the strip wraps its width; in landscape it is fixed at 320
        // or 400dp.
        if (AdSize.getBannerSize() == AdBannerSize.ADSIZE_UNIT_468) {
        	if (AdSize.isLandscape())
        		allLayout = new RelativeLayout.LayoutParams((int)(320*AdSize.getDensity()), (int)(50*AdSize.getDensity()));
        	else
        		allLayout = new RelativeLayout.LayoutParams(WRAP_CONTENT, (int)(50*AdSize.getDensity()));
            imgLayout = new LinearLayout.LayoutParams((int)(42*AdSize.getDensity()), (int)(42*AdSize.getDensity()));
        }
        else if (AdSize.getBannerSize() == AdBannerSize.ADSIZE_UNIT_728) {
        	if (AdSize.isLandscape())
        		allLayout = new RelativeLayout.LayoutParams((int)(400*AdSize.getDensity()), (int)(72*AdSize.getDensity()));
        	else
        		allLayout = new RelativeLayout.LayoutParams(WRAP_CONTENT, (int)(72*AdSize.getDensity()));
            imgLayout = new LinearLayout.LayoutParams((int)(64*AdSize.getDensity()), (int)(64*AdSize.getDensity()));
        }
        else {
        	if (AdSize.isLandscape())
        		allLayout = new RelativeLayout.LayoutParams((int)(320*AdSize.getDensity()), (int)(50*AdSize.getDensity()));
        	else
        		allLayout = new RelativeLayout.LayoutParams(WRAP_CONTENT, (int)(50*AdSize.getDensity()));
            imgLayout = new LinearLayout.LayoutParams((int)(42*AdSize.getDensity()), (int)(42*AdSize.getDensity()));
        }
        imgLayout.setMargins((int)(6*AdSize.getDensity()), (int)(4*AdSize.getDensity()), (int)(4*AdSize.getDensity()), (int)(3*AdSize.getDensity()));
        allLayout.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        this.addView(rela, allLayout);
        
        layoutLine = new LinearLayout(this.activity);
        layoutLine.setOrientation(LinearLayout.HORIZONTAL);
        // All four icons share one LayoutParams object, so they get identical size and margins.
        for (ImageView img : imgViews) {
            layoutLine.addView(img, imgLayout);
        }
        allLayout = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        allLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        allLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        allLayout.leftMargin = (int)(3*AdSize.getDensity());
        rela.addView(layoutLine, allLayout);
        
        final ImageView imgMR = new ImageView(this.activity);
        // Opens the interstitial dialog rather than a single app link.
        imgMR.setImageResource(ResourceLookup.getDrawableId(activity, "easygame_banner_more"));
        imgMR.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	AdController.showInterstitialDialog(activity);
            }
        });
        allLayout = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        allLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        allLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rela.addView(imgMR, allLayout);

        DebugLog.logDebug("G7: Load Success", "BannerAD");
        if (this.listener != null)
        	this.listener.onAdReceive();

		if (AppConfig.myBannerMode.equalsIgnoreCase("1")) {
			Animation a = AppUtils.createRotation3DAnimation(600, 104);
			rela.startAnimation(a);
		}
	}
	
	/**
	 * Rebuilds the banner from a fresh copy of the app list. Mode "0" turns the banner
	 * off, "3" forces the single card, and any other value picks the single card or the grid with
	 * equal odds.
	 */
	public void load() {
		// Cleared first, so an early return leaves the banner marked as not loaded.
		this.loaded = false;
		
		final GameApplication app = GameApplication.getInstance();
		this.appList = new ArrayList<ResultInfo>();			
		this.appList.addAll(app.getDistinctAppDataList());
		
		if (this.appList == null || this.appList.size() == 0) {
            DebugLog.logDebug("G7: Load Failed:appList size is 0", "BannerAD");
            if (this.listener != null)
            	this.listener.onAdFailed(null);
            return;
		}
		
		// Mode "0" reports failure even when apps are available.
		if (AppConfig.myBannerMode.equalsIgnoreCase("0")) {
            DebugLog.logDebug("G7: Load Failed:Banner exe close", "BannerAD");
            if (this.listener != null)
            	this.listener.onAdFailed(null);
            return;			
		}
		else if (AppConfig.myBannerMode.equalsIgnoreCase("3")) {
        	this.buildSingleAd();
        }
        else if (new Random().nextInt() % 2 == 0) {
        	this.buildSingleAd();
        }
        else {
	        // Fewer than four apps cannot fill the grid's four slots, so the single card is used
	        // instead.
	        if (this.appList.size() < 4) {
	        	this.buildSingleAd();
	        }
	        else {
	        	// An exception from the grid leaves no listener callback, yet loaded is still set
	        	// below.
	        	try {
	        		this.buildIconGrid();
	        	}
	        	catch (Exception ex) {
	        	}
	        }
        }
        this.loaded = true;        
	}
	
	/**
	 * Clears the built views without touching appList; the next load() replaces it.
	 */
	public void reset(Activity activity) {
		this.removeAllViews();
		this.loaded = false;
	}
}
