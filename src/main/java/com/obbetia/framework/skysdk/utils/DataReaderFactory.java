/*
 * Creates a DataReader that parses the given serialized text through DataReaderImpl.
 */
package com.obbetia.framework.skysdk.utils;

public class DataReaderFactory {
	public static DataReader createReader(String tag) {
		return new DataReaderImpl(tag);
	}
}
