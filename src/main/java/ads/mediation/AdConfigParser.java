/*
 * Reads a JSON ad configuration in one parse call: ad_params, push_params, splash_params, url and
 * launcher each fill static AppConfig fields, while push and splash entries become AdItem objects
 * collected in two lists that the getters return. Every value passes through getInt, getString or
 * getBoolean, which fall back to the given default when a key is missing or malformed. Exceptions
 * are printed and swallowed, so nothing reaches the caller. Call parse before reading the lists,
 * which stay empty otherwise.
 */
package ads.mediation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigParser {
    /**
     * Both lists are created once in the constructor and only appended to, so a second parse call
     * adds its items after those of the first.
     */
    private List<AdItem> pushItems;
    private List<AdItem> splashItems;
    private String json;

    public AdConfigParser(String json) {
        this.json = json;
        pushItems = new ArrayList<AdItem>();
        splashItems = new ArrayList<AdItem>();
    }

    /**
     * ad_delay is read in seconds and stored in milliseconds: the default 3600 becomes 3,600,000.
     */
    private void parseAdParams(JSONObject jsonObj) {
        // get whole ad configuration delay
        AppConfig.adDelay = getInt(jsonObj, "ad_delay", 3600) * 1000;
    }

    private void parsePushParams(JSONObject jsonObj) {
        // Nothing is read, not even expire or interval, unless an items key exists. interval is
        // converted from seconds like ad_delay, and its default of 3600 s replaces AppConfig's own
        // 7,200,000 ms.
        if (jsonObj != null && jsonObj.has("items")) {
            // get whole push configuration version
            AppConfig.expireAd = getString(jsonObj, "expire", "000000");
            // get push show interval
            AppConfig.pushInterval = getInt(jsonObj, "interval", 3600) * 1000;
            try {
                // get push items
                JSONArray items = jsonObj.getJSONArray("items");
                int len = items.length();
                // The default weight splits 100 with integer division, so three items get 33 each.
                // An empty array divides by zero, the catch below absorbs it, and no item is
                // added.
                int equalWeight = 100 / len;
                AdItem item;
                for (int i = 0; i < len; ++i) {
                    item = new AdItem();
                    item.type = "push";
                    // get push url
                    item.url = getString(items.getJSONObject(i), "url", "");
                    // fileName is the text after the last slash: "a/b/c.png" gives "c.png". A url
                    // with no slash is kept whole, because lastIndexOf returns -1 and the
                    // substring starts at 0.
                    item.fileName = item.url.substring(item.url.lastIndexOf('/') + 1);
                    // get push weight
                    item.weight = getInt(items.getJSONObject(i), "weight", equalWeight);
                    // get push opt-in
                    item.optIn = getString(items.getJSONObject(i), "optin", "");
                    // get push opt-out
                    item.optOut = getString(items.getJSONObject(i), "optout", "");
                    // When PlayStoreLocale matches the focusCtry value, focusWeight replaces the
                    // weight. A missing or unparsable focusWeight keeps the weight already chosen.
                    if (PlayStoreLocale.getInstance().matchesLocale(
                            getString(items.getJSONObject(i), "focusCtry", ""), false)) {
                        item.weight = getInt(items.getJSONObject(i), "focusWeight", item.weight);
                    }
                    // The catch sits outside the loop, so an entry that throws keeps the items
                    // already added and drops every entry after it.
                    pushItems.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the same way as parsePushParams, but fills splashItems and AppConfig.expireSplash and
     * reads no interval.
     */
    private void parseSplashParams(JSONObject jsonObj) {
        if (jsonObj != null && jsonObj.has("items")) {
            // get whole splash configuration version
            AppConfig.expireSplash = getString(jsonObj, "expire", "000000");
            try {
                // get splash items
                JSONArray items = jsonObj.getJSONArray("items");
                int len = items.length();
                int equalWeight = 100 / len;
                AdItem item;
                for (int i = 0; i < len; ++i) {
                    item = new AdItem();
                    item.type = "splash";
                    // get splash url
                    item.url = getString(items.getJSONObject(i), "url", "");
                    item.fileName = item.url.substring(item.url.lastIndexOf('/') + 1);
                    // get splash weight
                    item.weight = getInt(items.getJSONObject(i), "weight", equalWeight);
                    // get splash opt-in
                    item.optIn = getString(items.getJSONObject(i), "optin", "");
                    // get splash opt-out
                    item.optOut = getString(items.getJSONObject(i), "optout", "");
                    // get splash focus country
                    if (PlayStoreLocale.getInstance().matchesLocale(
                            getString(items.getJSONObject(i), "focusCtry", ""), false)) {
                        item.weight = getInt(items.getJSONObject(i), "focusWeight", item.weight);
                    }
                    splashItems.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseLauncherParams(JSONObject jsonObj) {
        if (jsonObj != null) {
            // The switch is stored as the text "1" or "0", and it is on when the key is missing.
            if (getBoolean(jsonObj, "switch", true)) {
                AppConfig.launcherSwitch = "1";
            } else {
                AppConfig.launcherSwitch = "0";
            }
            AppConfig.launcherAction = getString(jsonObj, "action", "action://splash");
        }
    }

    /**
     * Goes through toString, so both 30 and " 30 " parse. A fraction, a word or a missing key
     * yields defaultValue.
     */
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

    /**
     * Any JSON value is returned as its trimmed text. A JSON null comes back as the text "null",
     * not as the default.
     */
    public String getString(JSONObject jsonObj, String key, String defaultValue) {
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

    public List<AdItem> getPushItems() {
        return pushItems;
    }

    /**
     * Sections are read in a fixed order. If one throws past its own handling, for example a
     * section that is not an object, the outer catch skips the later sections while earlier
     * results stay set. Invalid JSON changes nothing.
     */
    public void parse() {
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj != null) {
                if (jsonObj.has("ad_params")) {
                    parseAdParams(jsonObj.getJSONObject("ad_params"));
                }
                if (jsonObj.has("push_params")) {
                    JSONObject jsonPush = jsonObj.getJSONObject("push_params");
                    parsePushParams(jsonPush);
                }
                if (jsonObj.has("splash_params")) {
                    JSONObject jsonSplash = jsonObj.getJSONObject("splash_params");
                    parseSplashParams(jsonSplash);
                }
                if (jsonObj.has("url")) {
                    AppConfig.url = getString(jsonObj, "url", "");
                }
                if (jsonObj.has("launcher")) {
                    parseLauncherParams(jsonObj.getJSONObject("launcher"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the exact lowercase texts "1", "on" and "true" count as true. Any other present value,
     * "TRUE" included, is false. The default applies only when the key is absent.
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

    public List<AdItem> getSplashItems() {
        return splashItems;
    }

}
