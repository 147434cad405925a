/*
 * Sets the SDK app id from the first configured id once; later calls return at the static flag.
 */
package ads.mediation;

import android.content.Context;

import com.baidu.mobads.AdView;

public class BaiduSdkInit{
	
	private static boolean initialized = false;
		
	public static void init(Context activity){
		if(initialized)
			return;
		initialized = true;
		AdView.setAppSid(activity, AppConfig.baiduIds[0]);
	}
	
}
