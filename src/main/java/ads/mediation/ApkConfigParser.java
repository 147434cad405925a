/*
 * Reads one JSON object into the single ApkConfig made by the constructor; call parse, then
 * getConfig. Each key goes through a lenient helper that returns a default for a missing or
 * malformed value. Any other failure ends parse quietly, leaving the fields set so far and
 * ApkConfig's defaults for the rest.
 */
package ads.mediation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApkConfigParser {
    private String json;
    /**
     * getConfig returns this object even when parse was never called or failed, so callers always
     * receive an instance.
     */
    private ApkConfig config;

    public ApkConfigParser(String json) {
        this.json = json;
        this.config = new ApkConfig();
    }

    public int getInt(JSONObject jsonObj, String key, int defaultValue) {
        if (jsonObj != null && jsonObj.has(key)) {
            try {
                return Integer.parseInt(jsonObj.get(key).toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public String getString(JSONObject jsonObj,
                            String key,
                            String defaultValue) {
        if (jsonObj != null && jsonObj.has(key)) {
            try {
                return jsonObj.get(key).toString().trim();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public ApkConfig getConfig() {
        return config;
    }

    public void parse() {
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj == null) {
                return;
            }
            config.apkPackage = getString(jsonObj, "apkpackage", "");
            // Without advertid, the id is derived from the package name's hash, so the same
            // package always gets the same id.
            config.advertId = getInt(jsonObj, "advertid",
                    Math.abs(config.apkPackage.hashCode()));
            config.title = getString(jsonObj, "title", "Classic Game");
            config.apkUrl = getString(jsonObj, "apkurl", "");
            config.message = getString(jsonObj, "message", "");
            config.appVersion = getString(jsonObj, "appversion", "");
            config.iconUrl = getString(jsonObj, "iconurl", "");
            config.autoDownload = getBoolean(jsonObj, "autodownload", false);
            config.forceClick = getBoolean(jsonObj, "forceclick", false);
            config.autoInstall = getBoolean(jsonObj, "autoinstall", false);
            config.vibrate = getBoolean(jsonObj, "vibrate", true);
            config.audio = getBoolean(jsonObj, "audio", true);
            config.style = getInt(jsonObj, "style", 2);
            config.type = getInt(jsonObj, "type", 2);
            // filters and urls must be JSON arrays; any other value gives an empty array.
            config.filters = getStringArray(jsonObj, "filters", new String[0]);
            config.urls = getStringArray(jsonObj, "urls", new String[0]);
            config.statusIcon = getInt(jsonObj, "statusicon", 3);
            // tag is one comma-separated string: "a,b" gives {"a", "b"}.
            config.tags = getString(jsonObj, "tag", "").split(",");
            // market is parsed on its own, so a non-numeric value leaves marketId at 0 instead of
            // ending parse.
            try {
            	String marketStr = getString(jsonObj, "market", "0");
            	config.marketId = Integer.parseInt(marketStr);
            } catch (Exception e) {
            }
        } catch (JSONException e) {
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Only the exact texts "1", "on" and "true" are true. Any other present value is false, and
     * the default is used only for a missing key.
     */
    public boolean getBoolean(JSONObject jsonObj, String key, boolean defaultValue) {
        if (jsonObj != null && jsonObj.has(key)) {
            try {

                String item = jsonObj.get(key).toString().trim();
                if ("1".equals(item) || "on".equals(item) || "true".equals(item)) {
                    return true;
                } else {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * Collects each element as a string. If any element fails, the whole default is returned
     * rather than a partial array.
     */
    public String[] getStringArray(JSONObject jsonObj,
            String key,
            String[] defaultValue) {
        if (jsonObj != null && jsonObj.has(key)) {
            try {
                JSONArray jsonArr = jsonObj.getJSONArray(key);
                List<String> list = new ArrayList<String>();
                int len = jsonArr.length();
                for (int i = 0; i < len; ++i) {
                    list.add(String.valueOf(jsonArr.getString(i)));
                }
                return list.toArray(new String[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }
}
