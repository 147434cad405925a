/*
 * Builds a banner-shaped native ad from a CanvasItem. The icon sits on the left, the name and a
 * two-line description in the middle, and a coloured call-to-action block on the right, with an
 * optional flag view in the bottom-left corner. All sizes come from one of three presets, chosen
 * by AdSize.getBannerSize and orientation and scaled by screen density. A click anywhere on the
 * view goes to item.canvasListener.onAdClick. The listener's onLayoutReady is called once the view
 * is built.
 */
package ads.mediation;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.commons.ads.AdSize;
import com.obvadex.commons.ads.canvas.CanvasItem;

public class NativeAdView3 extends RelativeLayout{

	/**
	 * item and item.canvasListener must be non-null. buildLayout runs first, so onLayoutReady
	 * receives a fully populated view.
	 */
	public NativeAdView3(Activity context, final CanvasItem item) {
		super(context);
		buildLayout(context,item);
		setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				item.canvasListener.onAdClick();
			}
    	});
		
        item.canvasListener.onLayoutReady(this);
	}

    /**
     * There are three presets. The 468 unit is 60dp tall in portrait or 320x50dp in landscape,
     * with a 50dp icon and 12sp text. The 728 unit is 72dp tall or 400x72dp, with a 72dp icon and
     * 15sp text. Any other size is 50dp tall or 320x50dp, with a 50dp icon and 10sp text. In each
     * preset the text's right margin equals the button width, so the text stops where the button
     * starts.
     */
    private void buildLayout(Activity c, final CanvasItem item) {
    	setBackgroundColor(Color.WHITE);
    	
    	//icon
    	ImageView icon = new ImageView(c);
    	LayoutParams iconLp = null;
    	
    	//name
    	TextView name         = new TextView(c);
    	name.setGravity(Gravity.CENTER_VERTICAL);
    	name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    	name.setTextColor(Color.BLACK);
    	
    	//desc
    	TextView desc           = new TextView(c);
    	desc.setGravity(Gravity.TOP);
    	desc.setTextColor(Color.BLACK);
        
        LayoutParams lp = null;
    	LayoutParams textLp = null;
    	LayoutParams btLp = null;
    	
    	if(AdSize.getBannerSize()==AdSize.AdBannerSize.ADSIZE_UNIT_468) {
    		if(AdSize.isLandscape()){
                // Example: at density 1.5 the landscape banner is 480x75 px.
                lp = new LayoutParams((int)(320*AdSize.getDensity()),(int)(50*AdSize.getDensity()));
            }else{
            	lp = new LayoutParams(LayoutParams.MATCH_PARENT,(int)(60*AdSize.getDensity()));
            }
        	iconLp = new LayoutParams((int)(50*AdSize.getDensity()),(int)(50*AdSize.getDensity()));
        	{
        		textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        		name.setTextSize(12);
            	desc.setTextSize(12);
            	textLp.leftMargin  = (int)(48*AdSize.getDensity());
            	textLp.rightMargin = (int)(110*AdSize.getDensity());
        	}
        	
        	int btWidth = (int)(110*AdSize.getDensity());
        	int btHeight =  LayoutParams.MATCH_PARENT;
        	btLp = new LayoutParams(btWidth, btHeight);
        	
    	}else if(AdSize.getBannerSize()==AdSize.AdBannerSize.ADSIZE_UNIT_728) {
    		if(AdSize.isLandscape()){
                lp = new LayoutParams((int)(400*AdSize.getDensity()),(int)(72*AdSize.getDensity()));
            }else{
            	lp = new LayoutParams(LayoutParams.MATCH_PARENT,(int)(72*AdSize.getDensity()));
            }
        	iconLp = new LayoutParams((int)(72*AdSize.getDensity()),(int)(72*AdSize.getDensity()));
        	{
        		textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        		name.setTextSize(15);
            	desc.setTextSize(15);
            	textLp.leftMargin  = (int)(72*AdSize.getDensity());
            	textLp.rightMargin = (int)(144*AdSize.getDensity());
        	}
        	
        	int btWidth = (int)(144*AdSize.getDensity());
        	int btHeight =  LayoutParams.MATCH_PARENT;
        	btLp = new LayoutParams(btWidth, btHeight);
        	
    	}else{
    		if(AdSize.isLandscape()){
                lp = new LayoutParams((int)(320*AdSize.getDensity()),(int)(50*AdSize.getDensity()));
            }else{
            	lp = new LayoutParams(LayoutParams.MATCH_PARENT,(int)(50*AdSize.getDensity()));
            }
        	iconLp = new LayoutParams((int)(50*AdSize.getDensity()),(int)(50*AdSize.getDensity()));
        	{
        		// Only this default preset gives the text column WRAP_CONTENT height; the other
        		// two fill the parent's height.
        		textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        		name.setTextSize(10);
            	desc.setTextSize(10);
            	textLp.leftMargin  = (int)(50*AdSize.getDensity());
            	textLp.rightMargin = (int)(100*AdSize.getDensity());
        	}
        	
        	int btWidth = (int)(100*AdSize.getDensity());
        	int btHeight =  LayoutParams.MATCH_PARENT;
        	btLp = new LayoutParams(btWidth, btHeight);
    	}
    	
    	iconLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);   
        // In landscape the icon gets 2dp margins on the top, left and bottom.
        if(AdSize.isLandscape()){
            iconLp.setMargins((int) (2 * AdSize.getDensity()), (int) (2 * AdSize.getDensity()), 0, (int) (2 * AdSize.getDensity()));
        }
    	// The view sets its own size, so a parent that adds it without explicit params uses these.
    	this.setLayoutParams(lp);
    	name.setText(item.title);  
    	desc.setText(item.describe);
        addView(icon, iconLp);

    	LinearLayout textLayout = new LinearLayout(c);
    	textLayout.setOrientation(LinearLayout.VERTICAL);
    	
    	// The name and description each have weight 1, so they split the column height equally.
    	LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    	nameLp.weight = 1;
    	nameLp.setMargins((int)(8*AdSize.getDensity()),(int)(6*AdSize.getDensity()), 0, 0);
    	textLayout.addView(name,nameLp);
    	
    	LinearLayout.LayoutParams descLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);  
    	descLp.weight = 1;
    	descLp.setMargins((int)(8*AdSize.getDensity()),(int)(3*AdSize.getDensity()), 0, (int)(5*AdSize.getDensity()));
        textLayout.addView(desc,descLp);

    	addView(textLayout, textLp);
        // The name is clipped to one line and the description to two, both ending in an ellipsis.
        name.setLines(1);
        name.setEllipsize(TextUtils.TruncateAt.END);

        desc.setLines(2);
        desc.setEllipsize(TextUtils.TruncateAt.END);
        
        //button
        LinearLayout btLayout = new LinearLayout(c);    
    	btLayout.setBackgroundColor(Color.parseColor("#65b436"));  
    	btLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);   
    	btLayout.setGravity(Gravity.CENTER);
    	
    	TextView btText = new TextView(c);	
    	btText.setTextColor(Color.WHITE);
        btText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        btText.setText(item.callToAction);
        // The button text is white, bold and 17sp in every preset.
        btText.setTextSize(17);
    	LinearLayout.LayoutParams btTextLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	btLayout.addView(btText,btTextLp); 
    	
        addView(btLayout,btLp);
        
        AdImageLoader.loadBackgroundImage(c,icon, item.iconUrl);
        
        // The flag is a 15dp square in the bottom-left with 2dp margins. Because it is added last,
        // it is drawn above the earlier children.
        if (item.flagView != null) {
        	RelativeLayout.LayoutParams flagLp = new RelativeLayout.LayoutParams((int)(15*AdSize.getDensity()),(int)(15*AdSize.getDensity()));
            flagLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            flagLp.setMargins((int) (2*AdSize.getDensity()),0,0,(int)(2*AdSize.getDensity()));
            addView(item.flagView, flagLp);
        }
    }
}
