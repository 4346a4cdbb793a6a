/*
 * Implements DataWriter over a JsonWriter, holding values in memory until toString serializes
 * them. Each put passes its value on and reports true. The main method writes a string, a 100-byte
 * array and a four-item list, then times and prints the serialization.
 */
package com.obbetia.framework.skysdk.utils;

import java.util.ArrayList;
import java.util.List;

public class DataWriterImpl implements DataWriter {

	private JsonWriter store = null;

	public DataWriterImpl() {
		store = new JsonWriter();
	}

	public boolean putString(String key, String value) {
		store.putString(key, value);
		return true;
	}

	public boolean putBytes(String key, byte[] value) {
		store.putBytes(key, value);
		return true;
	}

	public boolean putStringList(String key, List<String> value) {
		store.putStringList(key, value);
		return true;
	}	
	
	/**
	 * Returns the serialized form that the DataReaderImpl constructor expects.
	 */
	public String toString(){
		return store.toString();
	}
	
	public static void main(String args[]) {
		byte[] buf = new byte[100];
		for (byte i = 0; i < 100; i++) {
			buf[i] = i;
		}
		
		List<String> list = new ArrayList<String>();
		list.add("String1");
		list.add("String2");
		list.add("String3");
		list.add("String4");
		
		
		DataWriter writer = new DataWriterImpl();
		writer.putString("key", "value");
		writer.putBytes("key1", buf);
		writer.putStringList("keyList", list);
		// The timing covers only toString, not the puts above.
		long t = System.currentTimeMillis();
		
		System.out.println(writer.toString());
		System.out.println((System.currentTimeMillis() - t) + " ms");
		
	}

	@Override
	public boolean removeKey(String key) {
		return false;
	}
}
