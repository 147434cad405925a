/*
 * List that serializes itself as a JSON array, with toString returning the same text as
 * toJsonString. The static toJsonString works for any List and writes each element through
 * JsonValues.toJsonValue.
 */
package com.obvadex.commons.utility.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ads.mediation.JsonSerializable;
import ads.mediation.JsonValues;

/**
 * 类似 JSONArray 的集合， 继承自 ArrayList(java.util.List)。
 * 用法和 ArrayList 相同.
 */
public class JSONArray extends ArrayList implements List, JsonSerializable {
	public JSONArray() {
	}

	/**
	 * 将集合类对象转化为 json 字符串
	 */
	public static String toJsonString(List collection) {
		// A null list gives the text null; an empty one gives [].
		if (collection == null) {
			return "null";
		}
		boolean isFirst = true;
		StringBuffer buffer = new StringBuffer();
		Iterator iterator = collection.iterator();

		buffer.append('[');
		while (iterator.hasNext()) {
			// The flag puts a comma before every element except the first, so there is never a
			// trailing comma.
			if (isFirst) {
				isFirst = false;
			} else {
				buffer.append(',');
			}

			Object element = iterator.next();
			// Null elements are written as null here without calling JsonValues.
			if (element == null) {
				buffer.append("null");
			} else {
				buffer.append(JsonValues.toJsonValue(element));
			}
		}
		buffer.append(']');

		return buffer.toString();
	}

	@Override
	public String toJsonString() {
		return JSONArray.toJsonString(this);
	}

	@Override
	public String toString() {
		return toJsonString();
	}

}
