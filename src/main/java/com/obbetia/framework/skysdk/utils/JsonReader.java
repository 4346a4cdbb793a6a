package com.obbetia.framework.skysdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the key/value text that JsonWriter makes; bytes are Base64 strings, lists are JSON arrays.
 */
public class JsonReader {
	private JSONObject json;

	/**
	 * Unparsable text gives an empty object, so every getter then behaves as if the key were
	 * absent.
	 */
	public JsonReader(String text) {
		try {
			json = new JSONObject(text);
		} catch (JSONException e) {
			json = new JSONObject();
		}
	}

	public boolean containsKey(String key) {
		return json.has(key);
	}

	/** The value, or null when the key is absent. */
	public String getString(String key) {
		return json.has(key) ? json.optString(key) : null;
	}

	/** The value, or "" when the key is absent. */
	public String getStringValue(String key) {
		return json.optString(key);
	}

	/**
	 * 0 when the key is absent or not a number; a numeric string such as "12" gives 12.
	 */
	public int getIntValue(String key) {
		return json.optInt(key);
	}

	public byte[] getBytes(String key) {
		String value = getString(key);
		return value == null ? null : Base642.decode(value);
	}

	/**
	 * Null, not an empty list, when the key is absent or holds something other than an array.
	 */
	public List<String> getStringList(String key) {
		JSONArray array = json.optJSONArray(key);
		if (array == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.optString(i));
		}
		return list;
	}
}
