/*
 * HashMap that serializes itself as a JSON object, with toString returning the same text.
 * toJsonString walks the entries of any Map and appendEntry writes each as a quoted, escaped key,
 * a colon and the value converted by JsonValues.toJsonValue.
 */
package com.obvadex.commons.utility.json;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ads.mediation.JsonSerializable;
import ads.mediation.JsonValues;

/**
 * 类似 JSONObject 的集合， 继承自 HashMap(java.util.Map)。
 */
public class JSONObject extends HashMap implements Map, JsonSerializable {
	/**
	 * Keys are always quoted, so a key of 5 is written as "5".
	 */
	private static String appendEntry(String key, Object value, StringBuffer buffer) {
		buffer.append('\"');
		if (key == null) {
			buffer.append("null");
		} else {
			JsonValues.appendEscaped(key, buffer);
		}
		buffer.append('\"').append(':');

		buffer.append(JsonValues.toJsonValue(value));
		return buffer.toString();
	}

	/**
	 * 将集合类对象转化为 json 字符串
	 */
	public static String toJsonString(Map map) {
		if (map == null) {
			return "null";
		}

		StringBuffer buffer = new StringBuffer();
		boolean isFirst = true;

		// Entries come out in the map's iteration order, which for a HashMap is not insertion
		// order.
		Iterator iterator = map.entrySet().iterator();
		buffer.append('{');

		while (iterator.hasNext()) {

			if (isFirst) {
				isFirst = false;
			} else {
				buffer.append(',');
			}

			Map.Entry entry = (Map.Entry) iterator.next();
			// String.valueOf turns any key into text, and a null key into the string null, so keys
			// need not be Strings.
			appendEntry(String.valueOf(entry.getKey()), entry.getValue(), buffer);
		}
		buffer.append('}');
		return buffer.toString();
	}

	@Override
	public String toJsonString() {
		return JSONObject.toJsonString(this);
	}

	@Override
	public String toString() {
		return toJsonString();
	}

}
