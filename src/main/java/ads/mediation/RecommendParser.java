/*
 * Turns a JSON object into a flat list of RecommendApp. Each key of the object is a category name,
 * and its value is an array of app objects; every app is tagged with its key. Call parse once,
 * then getApps. Failures are printed and leave the apps gathered so far.
 */
package ads.mediation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendParser {
    private String json;
    private List<RecommendApp> apps;

    public RecommendParser(String json) {
        this.json = json;
        this.apps = new ArrayList<RecommendApp>();
    }

    /**
     * An entry that throws stops the rest of this category, and apps added before it stay in the
     * list.
     */
    private void parseApps(JSONArray appCat, String category) {
        try {
            int len = appCat.length();
            RecommendApp app;
            for (int i = 0; i < len; ++i) {
                app = new RecommendApp();
                app.action = getString(appCat.getJSONObject(i), "action", "");
                app.iconUrl = getString(appCat.getJSONObject(i), "icon", "");
                app.appName = getString(appCat.getJSONObject(i), "name", "");
                app.description = getString(appCat.getJSONObject(i), "desc", "");
                app.packageName = getString(appCat.getJSONObject(i), "pname", "");
                app.category = category;
                apps.add(app);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the trimmed text of any present value, and defaultValue only for a missing key or a
     * null object.
     */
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

    public List<RecommendApp> getApps() {
        return apps;
    }

    public void parse() {
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj != null) {
                // Each key is read as an array. A key whose value is not an array throws, and the
                // catch below then skips the keys after it.
                JSONArray categories = jsonObj.names();
                int len = categories.length();
                for (int i = 0; i < len; ++i) {
                    String category = (String) categories.get(i);
                    parseApps(jsonObj.getJSONArray((String) categories.get(i)), category);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
