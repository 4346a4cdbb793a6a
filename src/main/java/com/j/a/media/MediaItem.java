/*
 * Serializable media descriptor with a type, id, url, name and string params. It converts itself
 * to and from a byte array through Java object serialization.
 */
package com.j.a.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

public class MediaItem implements Serializable {

	private static final long serialVersionUID = -1385792082625L;
	public MediaType2 type = MediaType2.NULL;
	public String id = "";
	public String url = "";
	public String name = "";
	public HashMap<String, String> params = new HashMap<String, String>();

	public enum MediaType2 {
		MOVIE, MUSIC, IMAGE, APP, LIVE,APK,ZIP, NULL
	}

	public MediaItem() {

	}

	/**
	 * Reads a whole MediaItem from the bytes and copies its fields into this one. On any failure
	 * the error is printed and the fields keep their defaults.
	 */
	public MediaItem(byte[] array) {
		try {

			ByteArrayInputStream in = new ByteArrayInputStream(array);
			ObjectInputStream os = new ObjectInputStream(in);
			MediaItem item = (MediaItem) os.readObject();

			this.type = item.type;
			this.name = item.name;
			this.id = item.id;
			this.url = item.url;
			this.params = item.params;

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stores the flag as the string "true" or "false" under needParse, overwriting any earlier
	 * value.
	 */
	public void setNeedParse(boolean need) {
		if (need) {
			params.put("needParse", "true");
		} else {
			params.put("needParse", "false");
		}

	}

	/**
	 * Returns null if serialization throws.
	 */
	public byte[] getBytes() {
		byte[] array = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream os = new ObjectOutputStream(out);
			os.writeObject(this);
			array = out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return array;
	}
}
