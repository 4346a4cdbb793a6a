/*
 * Implements DataReader by passing each lookup to a JsonReader that is built once from the
 * constructor's string. The main method round-trips sample data: it fills a writer, serializes it
 * with toString, parses that text back with a new reader, and prints each value.
 */
package com.obbetia.framework.skysdk.utils;

import java.util.ArrayList;
import java.util.List;

public class DataReaderImpl implements DataReader {

	private JsonReader store;

	/**
	 * The tag is the text that a DataWriter's toString produced, as main shows; the store is built
	 * here and reused for every get.
	 */
	public DataReaderImpl(String tag) {
		store = new JsonReader(tag);
	}

	public String getString(String key) {		
		return store.getString(key);
	}

	public byte[] getBytes(String key) {
		return store.getBytes(key);
	}

	public List<String> getStringList(String key) {
		return store.getStringList(key);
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
		long t = System.currentTimeMillis();
		String s = writer.toString();
        System.out.println(s);
		System.out.println((System.currentTimeMillis() - t) + " ms");
		DataReader reader = new DataReaderImpl(s);
		byte[] buf1 = reader.getBytes("key1");
		System.out.println(reader.getString("key"));
		System.out.println(reader.getStringList("keyList"));
		for (byte i = 0; i < buf1.length; i++) {
			
			System.out.println(buf1[i]);
		}

	}

	@Override
	public List<String> getStrings(String key) {
		return null;
	}
}
