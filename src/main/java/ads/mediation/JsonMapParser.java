package ads.mediation;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads a flat JSON object of online parameters into a map of strings.
 */
public class JsonMapParser {
	/** Never null: null, empty or malformed input gives an empty map. */
	public static Map<String, String> parse(String json) {
		Map<String, String> map = new HashMap<String, String>();
		if (TextUtils.isEmpty(json)) {
			return map;
		}
		try {
			JSONObject object = new JSONObject(json);
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, object.getString(key));
			}
		} catch (Exception e) {
			map.clear();
		}
		return map;
	}
}
