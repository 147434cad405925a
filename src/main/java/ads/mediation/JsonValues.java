/*
 * Turns one Java value into JSON text. JsonSerializable objects, maps and lists go to their own
 * writers, null, numbers and booleans print as they are, and anything else is quoted after
 * appendEscaped escapes its characters.
 */
package ads.mediation;

import java.util.List;
import java.util.Map;

import com.obvadex.commons.utility.json.JSONArray;
import com.obvadex.commons.utility.json.JSONObject;

/**
 * Formats single values for the JSON collections in com.obvadex.commons.utility.json.
 */
public class JsonValues {
	/** The JSON text of a value: null, numbers and booleans as they are, strings quoted. */
	public static String toJsonValue(Object value) {
		if (value == null) {
			return "null";
		}
		// Checked before Map and List, so a collection that also writes itself keeps its own
		// format.
		if (value instanceof JsonSerializable) {
			return ((JsonSerializable) value).toJsonString();
		}
		if (value instanceof Map) {
			return JSONObject.toJsonString((Map) value);
		}
		if (value instanceof List) {
			return JSONArray.toJsonString((List) value);
		}
		if (value instanceof Number || value instanceof Boolean) {
			return value.toString();
		}
		// For example the text a"b comes out as "a\"b", with the outer quotes added here.
		StringBuffer buffer = new StringBuffer("\"");
		appendEscaped(value.toString(), buffer);
		return buffer.append('\"').toString();
	}

	public static void appendEscaped(String text, StringBuffer buffer) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '"':
				buffer.append("\\\"");
				break;
			case '\\':
				buffer.append("\\\\");
				break;
			case '\n':
				buffer.append("\\n");
				break;
			case '\r':
				buffer.append("\\r");
				break;
			case '\t':
				buffer.append("\\t");
				break;
			default:
				if (c < 0x20) {
					buffer.append(String.format("\\u%04x", (int) c));
				} else {
					buffer.append(c);
				}
			}
		}
	}
}
