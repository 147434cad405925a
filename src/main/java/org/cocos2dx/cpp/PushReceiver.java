/*
 * Reacts to connectivity-change broadcasts by deciding whether to post one reminder notification,
 * based on game state stored as integers in a private preferences file. onReceive goes on only
 * when a network is available, the local hour is from 9 to 21, and enough time has passed since
 * the last push. It then works out three conditions (lives refilled, bet idle, recent discount),
 * and judgePushType picks the highest-priority one. pushNotification records the push time and
 * advances a back-off stage, so successive pushes need gaps of more than 8 hours, then 2 days,
 * then 7 days.
 */
package org.cocos2dx.cpp;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.Time;
import android.util.Log;

import com.obvadex.cookieblastfrenzy.R;

import java.util.List;

public class PushReceiver extends BroadcastReceiver {
	
	/**
	 * Every read and write in this class uses this one private preferences file, including the
	 * game-state keys read in onReceive.
	 */
	public static final String PREFS_NAME = "Cocos2dxPrefsFile";
	//push type :  0 means just start to push, 1 means push more than 2 days ago,  2 means push more than one week ago
	public static final String PUSH_DELTA_TIME_TYPE_KEY = "_PUSH_DELTA_TIME_TYPE_";
	
	//record the last push time
	public static final String PUSH_TIME_KEY = "_LAST_PUSH_TIME_";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("TXM", "PushReceiver onReceive");

		String action = intent.getAction();

		// Broadcasts with any other action are ignored.
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				Log.d("TXM", "network connected");

				try {
					Time now = new Time();
					now.setToNow();
					int currHour = now.hour;
					// The bounds are inclusive over hours 0 to 23. A broadcast at 21:59 can still
					// push, but one at 22:00 or 8:59 cannot.
					if (currHour <= 21 && currHour >= 9) {
						long currTime = System.currentTimeMillis();
                        currTime = currTime/1000;  //s为单位
                        
                        // These starting values are replaced by the preference reads below, whose
                        // own defaults apply when a key is missing.
                        int  lastPushTime = 0;
                        int pushStatus = 0;
                        int currLifeNum = 5;
						int lifeMaxNum = 5;
						int currLifeStartTime = 0;
						int currBetStartTime = 0;
						int currDiscountStartTime = 0;
						int currUnlockLevelNum = 1;
						
						boolean pushType1 = false;
						boolean pushType2 = false;
						boolean pushType3 = false;
						
                        lastPushTime = getIntegerForKey(context, PUSH_TIME_KEY, 0);
                       // this patterns must be consistent with the pushNotification function
                        pushStatus = getIntegerForKey(context, PUSH_DELTA_TIME_TYPE_KEY, 0);
                        
                        // Stage 0 needs more than 28800 s since the last push, stage 1 more than
                        // 172800 s, and stage 2 more than 604800 s; any other stage skips the
                        // wait. With no stored push time, lastPushTime is 0, so delta is the full
                        // epoch seconds and the check passes.
                        if (pushStatus == 0) {
                        	long delta = currTime - lastPushTime;
                        	if (delta <= 8*3600) {
                        		return;
                        	}
                        } else if (pushStatus == 1) {
                        	long delta = currTime - lastPushTime;
                        	if (delta <= 2*24*3600) {
                        		return;
                        	}
                        } else if (pushStatus == 2) {
                        	long delta = currTime - lastPushTime;
                        	if (delta <= 7*24*3600) {
                        		return;
                        	}
                        }
                        
                        currLifeNum = getIntegerForKey(context, "LIFE_NUM", 0);
						lifeMaxNum = getIntegerForKey(context, "LIFE_NUM_MAX_VALUE", 5);
						// Defaulting the life start time to now makes the refill term zero when
						// the key is missing.
						currLifeStartTime = getIntegerForKey(context, "CURR_START_TIME", (int)(currTime));
						// A missing bet or discount time reads as 0, which makes its delta huge.
						// The bet-idle condition then passes and the discount condition fails.
						currBetStartTime = getIntegerForKey(context, "BET_START_TIME", 0);
						currDiscountStartTime = getIntegerForKey(context, "DISCOUNT_START_TIME", 0);
						currUnlockLevelNum = getIntegerForKey(context, "UNLOCK_NUM", 1);

						Log.d("TXM", "currLifeStartTime = "
								+ Integer.toString(currLifeStartTime));
						Log.d("TXM", "currLifeNum = "
								+ Integer.toString(currLifeNum));
						Log.d("TXM", "lifeMaxNum = "
								+ Integer.toString(lifeMaxNum));
						Log.d("TXM", "currBetStartTime = "
								+ Integer.toString(currBetStartTime));
						Log.d("TXM", "currDiscountStartTime = "
								+ Integer.toString(currDiscountStartTime));
						Log.d("TXM", "currUnlockLevelNum = "
								+ Integer.toString(currUnlockLevelNum));
						//if lives have refilled to the maximum (one life per 900 seconds)
						if ((currTime - currLifeStartTime)/900 + currLifeNum >= lifeMaxNum) {
						    // Example: with 2 lives, a maximum of 5, and a start 2700 s ago,
						    // 2700/900 = 3 and 3 + 2 = 5 >= 5, so type 1 is set. Integer division
						    // drops partial 900 s intervals.
						    pushType1 = true;
						}
						
						//if bet is no used more than 4 hours
						if (currTime - currBetStartTime > 4 * 3600) {
							pushType2 = true;
						}
						
						//if a discount started within the last hour and at least 12 levels are unlocked
						if (currTime - currDiscountStartTime < 3600 && currUnlockLevelNum >= 12) {
							// Example: a discount started 1800 s ago with 12 levels unlocked sets
							// type 3. At 3600 s or more, or with 11 levels, it does not.
							pushType3 = true;
						}
						
						// Only the flags are passed on. The stored push time and stage change only
						// if a notification is actually posted.
						judgePushType(context, pushType1, pushType2, pushType3);

					} else {
						Log.d("TXM", "curr time hour is "
								+ Integer.toString(currHour)
								+ ", so do not push!");
					}
				} catch (Exception e) {
					// Any failure while reading preferences or posting is caught here, so the
					// receiver returns normally.
					e.printStackTrace();
					Log.d("TXM", "Fuck!! push get some error!");
				}

			} else {
				Log.d("TXM", "network disconnected");
			}
		} 
	}

	/**
	 * Posts nothing while this app's package is the top task. Otherwise discount (type 3) outranks
	 * idle bet (type 2), which outranks refilled lives (type 1), so at most one notification is
	 * sent.
	 */
	private void judgePushType(Context context, boolean type1, boolean type2,
			boolean type3) {

		if (!isRunningApp(context, context.getPackageName())) {
			if (type3) {
				pushNotification(context, "pushType3");
			} else if (type2) {
				pushNotification(context, "pushType2");
			} else if (type1) {
				pushNotification(context, "pushType1");
			} else {
				Log.d("TXM", "No Push condition");
			}

		}
	}
	
	/**
	 * Reads an int from the shared preferences file and returns defaultValue when the key is
	 * absent.
	 */
	public static int getIntegerForKey(Context context, String key, int defaultValue) {
		int value = defaultValue;
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		value = settings.getInt(key, defaultValue);
		return value;
	}

	private void setIntegerForKey(Context context, String key, int value) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		// commit writes synchronously, so the value is saved before the caller continues to build
		// the notification.
		editor.commit();

	}
	
	private boolean isRunningApp(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Only the single most recent task is fetched, so the check asks whether this package is
		// in front, not merely whether it is running.
		List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);

		if (!tasksInfo.isEmpty()) {
			ComponentName topActivity = tasksInfo.get(0).topActivity;

			if (topActivity.getPackageName().equals(packageName)) {
				Log.d("TXM", "find running app : " + packageName);
				return true;
			}
		}
		// An empty task list and a different top package both count as not running.
		Log.d("TXM", "can not find running app : " + packageName);
		return false;
	}

	private void pushNotification(Context context, String pushType) {

		String str = "";
		Log.d("TXM", "pushType = " + pushType);
		if (pushType.equals("pushType1")) 
		{
			str = context.getString(R.string.norify_text1);	
		} else if (pushType.equals("pushType2")) 
		{
			str = context.getString(R.string.norify_text2);		
		} else if (pushType.equals("pushType3")) 
		{
			str = context.getString(R.string.norify_text3);
		} else {
			// An unknown type string returns before any time or stage is saved.
			return ;
		}
		
		// Seconds since the epoch, cast to int to match how onReceive reads PUSH_TIME_KEY.
		int lastPushTime = (int)(System.currentTimeMillis()/1000);
		setIntegerForKey(context, PUSH_TIME_KEY, lastPushTime);
		int pushStatus = getIntegerForKey(context, PUSH_DELTA_TIME_TYPE_KEY, 0);
		// The stage stops at 2, so after the second push every later one waits for the 7-day gap.
		if (pushStatus < 2) {
			pushStatus++;
			setIntegerForKey(context, PUSH_DELTA_TIME_TYPE_KEY, pushStatus);
		}
		Notification nf = new Notification(com.game7.sdk.R.drawable.icon,
				context.getString(R.string.app_name),System.currentTimeMillis());
		
		// Plain assignment replaces any earlier bits, so the notification clears itself when
		// tapped and uses only the default sound.
		nf.flags = Notification.FLAG_AUTO_CANCEL;
		nf.defaults = Notification.DEFAULT_SOUND;
		
		CharSequence contentTitle = context.getString(R.string.app_name);
        CharSequence contentText = str;
        // Tapping opens AppActivity. NEW_TASK is required because a receiver's context has no
        // activity task, and FLAG_UPDATE_CURRENT updates any existing matching pending intent in
        // place.
        Intent intent = new Intent(context, AppActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentItent = PendingIntent.getActivity(context,0,intent, 
        													   PendingIntent.FLAG_UPDATE_CURRENT);
        nf.setLatestEventInfo(context, contentTitle, contentText, contentItent);
        
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new push replace the previous notification instead of adding
        // another.
        nm.notify(0,nf);
	}
}
