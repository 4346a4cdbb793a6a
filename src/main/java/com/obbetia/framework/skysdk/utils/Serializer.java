/*
 * Converts objects to and from Java serialization byte arrays held in memory; on failure it prints
 * a stack trace and returns null.
 */
package com.obbetia.framework.skysdk.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Serializer {
	public static <T> T deserialize(byte[] content, Class<T> clazz) {
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(content);
			ObjectInputStream ois = new ObjectInputStream(bis);
			Object v = ois.readObject();

			bis.close();
			ois.close();
			// This is an unchecked cast that ignores clazz, so a mismatched type appears later as
			// a ClassCastException at the caller.
			return (T) v;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] serialize(Object o) {
		byte[] buf = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(o);

			buf = bos.toByteArray();
			bos.close();
			oos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return buf;
	}
}
