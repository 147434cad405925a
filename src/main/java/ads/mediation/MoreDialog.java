/*
 * Full-screen dialog with a title bar above an AppTabsPanel of promoted apps. isMoreEnabled tells
 * callers whether to offer it. It requires the remote "more_ctrl" value to be empty or "1", and
 * the application to hold non-empty app data and a non-empty category list. Any exception while
 * reading them counts as disabled. The content is built in onCreate, and a back press reports an
 * ad close to AdManager before dismissing.
 */
package ads.mediation;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvadex.commons.GameApplication;
import com.obvadex.commons.ads.AdSize;

import java.util.List;
import java.util.Map;

public class MoreDialog extends Dialog {
    private boolean hasApps = false;
    private Context context;

    public MoreDialog(Context context) {
        // The theme is looked up at runtime by the name "dialog_splash" through ResourceLookup.
        super(context, ResourceLookup.getStyleId(context, "dialog_splash"));
        this.context = context;
    }
    
    public static boolean isMoreEnabled() {
    	String moreCtrl = AppUtils.getUmengConfig(GameApplication.getInstance(), "more_ctrl");
    	// A missing remote value counts as enabled, and any value other than "1" disables the
    	// dialog.
    	if (TextUtils.isEmpty(moreCtrl) || "1".equals(moreCtrl)) {
    		try {
				Map<String, List<ResultInfo>> result = GameApplication.getInstance().getAppData();
		        String[] category = GameApplication.getInstance().getAppCategoryList().toArray(new String[0]);
		        if (result != null && result.size() != 0 && category != null && category.length != 0) {
		        	return true;
		        }
    		} catch(Exception e) {}
    	}
    	
    	return false;
    }
    
    /**
     * The title row is a RelativeLayout with a background drawable and a vertically centred text
     * image inset 12dp. Example: at density 2.0 the inset is 24px.
     */
    public LinearLayout buildContentView() {
    	LinearLayout contentView = new LinearLayout(context);
    	contentView.setOrientation(LinearLayout.VERTICAL);
    	contentView.setBackgroundColor(Color.WHITE);
    	
    	//title
        RelativeLayout title = new RelativeLayout(context);
        contentView.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        title.setBackgroundResource(ResourceLookup.getDrawableId(context, "easygame_more_title"));

        ImageView text = new ImageView(context);
        RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLp.setMargins((int) (12 * AdSize.getDensity()), 0, 0, 0);
        textLp.addRule(RelativeLayout.CENTER_VERTICAL);
        text.setBackgroundResource(ResourceLookup.getDrawableId(context, "easygame_more_text"));
        title.addView(text, textLp);
        
        // hasApps is true only while the panel reports apps.
        AppTabsPanel apps = new AppTabsPanel(getContext(), new AppTabsPanel.AppsCallback() {
			
			@Override
			public void onAppsReady() {
				hasApps = true;
			}

			@Override
			public void onAppsEmpty() {
				hasApps = false;
			}
		});
        // Apps are requested before the panel is attached. The callbacks then set hasApps to match
        // what the panel reports.
        apps.loadApps();
        contentView.addView(apps, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                , FrameLayout.LayoutParams.MATCH_PARENT));
    	
    	return contentView;
    }
    
    @Override
    public void onBackPressed() {
    	// A back press counts as closing an ad, so AdManager's close handling runs before the
    	// dialog goes away.
    	AdManager.onAdClosed();
    	dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(buildContentView(), lp);
    }
}
