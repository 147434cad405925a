/**
 * Stand-in for the Umeng game analytics SDK (not the vendor's code). Online parameters are
 * fetched over HTTP from the stand-in server (StandIn.url("/params")), kept in SharedPreferences
 * as the real client kept its cache, and handed to the registered listener on the main thread.
 * The event calls only write what they were given to the log.
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import standin.StandIn;

public class UMGameAgent {
    static final String TAG = "UMGameAgent";
    static final String PREFS = "umeng_online_params";
    private static UmengOnlineConfigureListener listener = null;

    /**
     * Only logs the package name here, whereas the real SDK's init sets up the game analytics
     * agent for the app.
     */
    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void setOnlineConfigureListener(UmengOnlineConfigureListener l) {
        listener = l;
    }

    public static void updateOnlineConfig(final Context context) {
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(StandIn.url("/params")).openConnection();
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    final JSONObject data = new JSONObject(out.toString("UTF-8"));
                    SharedPreferences.Editor editor = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
                    for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                        String key = it.next();
                        editor.putString(key, data.getString(key));
                    }
                    editor.commit();
                    StandIn.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onDataReceived(data);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.w(TAG, "online config failed: " + e);
                }
            }
        }).start();
    }

    public static String getConfigParams(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setSessionContinueMillis(long millis) {
        Log.i(TAG, "setSessionContinueMillis " + millis);
    }

    public static void setTraceSleepTime(boolean enable) {
        Log.i(TAG, "setTraceSleepTime " + enable);
    }

    /**
     * Only logs here, whereas the real SDK's onPause and onResume mark the end and start of a
     * session for its usage statistics; onKillProcess likewise only logs.
     */
    public static void onPause(Context context) {
        Log.i(TAG, "onPause");
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume");
    }

    public static void onKillProcess(Context context) {
        Log.i(TAG, "onKillProcess");
    }

    public static void startLevel(String level) {
        Log.i(TAG, "startLevel " + level);
    }

    public static void finishLevel(String level) {
        Log.i(TAG, "finishLevel " + level);
    }

    public static void failLevel(String level) {
        Log.i(TAG, "failLevel " + level);
    }

    public static void pay(double money, double coin, int source) {
        Log.i(TAG, "pay " + money + " " + coin + " " + source);
    }

    public static void pay(double money, String item, int number, double price, int source) {
        Log.i(TAG, "pay " + money + " " + item + " " + number + " " + price + " " + source);
    }

    public static void buy(String item, int number, double price) {
        Log.i(TAG, "buy " + item + " " + number + " " + price);
    }

    public static void use(String item, int number, double price) {
        Log.i(TAG, "use " + item + " " + number + " " + price);
    }

    public static void bonus(double coin, int trigger) {
        Log.i(TAG, "bonus " + coin + " " + trigger);
    }
}
