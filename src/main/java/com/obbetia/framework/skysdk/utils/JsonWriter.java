/*
 * Builds one JSON object through typed put methods and renders it with toString. Every put goes
 * through one helper that prints and drops a JSONException, so a rejected value leaves the object
 * unchanged and the writer carries on.
 */
package com.obbetia.framework.skysdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Writes key/values as JSON text for JsonReader; bytes as Base64 strings, lists as JSON arrays.
 */
public class JsonWriter {
	private final JSONObject json = new JSONObject();

	public void putString(String key, String value) {
		put(key, value);
	}

	public void putInt(String key, int value) {
		put(key, value);
	}

	public void putBytes(String key, byte[] value) {
		put(key, Base642.encodeToString(value));
	}

	public void putStringList(String key, List<String> value) {
		// new JSONArray(value) turns the list into a JSON array, which JsonReader.getStringList
		// reads back item by item.
		put(key, new JSONArray(value));
	}

	private void put(String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String toString() {
		return json.toString();
	}
}
