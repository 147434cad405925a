/*
 * Wraps the app's default SharedPreferences with get and set pairs for a device id, timestamps in
 * epoch milliseconds and several strings. Constructing an instance reads or creates the id, so the
 * id and the install time are stored on first use. Every setter saves through apply, which writes
 * in the background. Long getters return -1 for a key never written, and string getters return
 * their fixed default.
 */
package ads.mediation;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.UUID;

public class SdkPrefs {
	/**
	 * Static, so once the id is read, every instance shares it for the life of the process.
	 */
	protected static String cachedUdid = null;

	/**
	 * Build.VERSION.SDK is the API level as text; if parsing it or getUdid throws, sdkVersion is
	 * 0.
	 */
	public SdkPrefs(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context
				.getApplicationContext());
		try {
			getUdid();
			sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		} catch (Exception e) {
			sdkVersion = 0;
		}
	}

	/**
	 * These initializers run before the constructor body, whatever their place in the file, so
	 * they do not undo the assignment to prefs.
	 */
	protected int sdkVersion = 0;
	protected SharedPreferences prefs = null;

    public int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

	public long getInstallTime() {
		return prefs.getLong("installTime", -1);
	}

	/**
	 * Checks memory first, then preferences, and only then creates a random UUID. The new id and
	 * installTime are saved in the same edit.
	 */
	public String getUdid() {
		if (cachedUdid != null) {
			return cachedUdid;
		}
		String udidKey = "udid";
		String ret = prefs.getString(udidKey, null);
		if (ret == null) {
			Editor editor = prefs.edit();
			ret = UUID.randomUUID().toString();
			editor.putString(udidKey, ret);
			editor.putLong("installTime", System.currentTimeMillis());
			editor.apply();
		}
		cachedUdid = ret;
		return ret;
	}

	public void setLastEnterTime() {
		String enterKey = "lastEnter";
		Editor editor = prefs.edit();
		editor.putLong(enterKey, System.currentTimeMillis());
		editor.apply();
	}

	public void setNotifyLastTime(long time) {
		String runKey = "notify_last_time";
		Editor editor = prefs.edit();
		editor.putLong(runKey, time);
		editor.apply();
	}

	public void setPushLastTime(String timeStr) {
		String runKey = "push_lasttime";
		Editor editor = prefs.edit();
		editor.putString(runKey, timeStr);
		editor.apply();
	}

	public long getNotifyLastTime() {
		return prefs.getLong("notify_last_time", -1);
	}

	public String getDataZipName() {
		String PLATFORM_DATAZIP_NAME = "datazip_name";

		// Returns "0.0" when no name has been saved.
		return prefs.getString(PLATFORM_DATAZIP_NAME, "0.0");
	}

	public void setDoActiveTime() {
		String activeKey = "DoActive";
		Editor editor = prefs.edit();
		editor.putLong(activeKey, System.currentTimeMillis());
		editor.apply();
	}

	public void setDataZipName(String dataZipName) {
		String PLATFORM_DATAZIP_NAME = "datazip_name";
		Editor editor = prefs.edit();
		editor.putString(PLATFORM_DATAZIP_NAME, dataZipName);
		editor.apply();
	}

	public long getLastEnterTime() {
		String enterKey = "lastEnter";

		return prefs.getLong(enterKey, -1);
	}

	public String getDataZipFiles() {
		String PLATFORM_DATAZIP_FILES = "datazip_files";
		return prefs.getString(PLATFORM_DATAZIP_FILES, "");
	}

	public void setCheckActiveTime() {
		String activeKey = "CheckActive";
		Editor editor = prefs.edit();
		editor.putLong(activeKey, System.currentTimeMillis());
		editor.apply();
	}

	public void setDataZipFiles(String dataZipFiles) {
		String PLATFORM_DATAZIP_FILES = "datazip_files";

		Editor editor = prefs.edit();
		editor.putString(PLATFORM_DATAZIP_FILES, dataZipFiles);
		editor.apply();
	}

	public long getDoActiveTime() {
		return prefs.getLong("DoActive", -1);
	}

	public String getClientMsg() {
		String CLIENT_MSG = "ClientMsg";
		return prefs.getString(CLIENT_MSG, "");
	}

	public void setClientMsg(String ClientMsg) {
		String CLIENT_MSG = "ClientMsg";
		Editor editor = prefs.edit();
		editor.putString(CLIENT_MSG, ClientMsg);
		editor.apply();
	}

	public long getCheckActiveTime() {
		return prefs.getLong("CheckActive", -1);
	}

	/** The geo answer of the IP check, "" when none was kept. */
	public String getGeoInfo() {
		return prefs.getString("geo_info", "");
	}

	public void saveGeoInfo(String geo) {
		Editor editor = prefs.edit();
		editor.putString("geo_info", geo);
		editor.apply();
	}
}
